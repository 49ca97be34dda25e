/*
 * Supplies ViewPager pages for a school form, with one page per FormPage. Each page inflates
 * admission_viewpager_item, shows the page name as a header and lists the page's elements in a
 * non-scrolling RecyclerView. That list is driven by a new SchoolFormDetailsAdapter, which
 * receives the enquiry id, the form id, the school and academic-year ids parsed to int, and the
 * owning fragment. The inflated root view is also the key object ViewPager tracks. setPrimaryItem
 * reports the visible position to the listener.
 */
package com.peltavio.admissionEnquiry.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.PagerAdapter;

import com.peltavio.R;
import com.peltavio.admissionEnquiry.fragments.SchoolFormDetailsFragment;
import com.peltavio.admissionEnquiry.listeners.ViewPagerListener;
import com.peltavio.admissionEnquiry.models.response.core.FormPage;
import com.peltavio.admissionEnquiry.models.response.core.PageElement;
import com.peltavio.admissionEnquiry.models.response.core.SchoolForm;
import com.peltavio.utils.NonScrollRecyclerView;

import java.util.ArrayList;

public class AdmissionDetailsViewPagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<FormPage> pages;
    private LayoutInflater mLayoutInflater;
    /**
     * This field and the next ones are overwritten each time instantiateItem runs, so they hold
     * the most recently built page, which is not necessarily the one on screen.
     */
    private NonScrollRecyclerView listViewSchoolFormDetails;
    private SchoolFormDetailsAdapter schoolFormDetailsAdapter;
    private TextView tvPageHeader;
    private ArrayList<PageElement> pageElements;
    private SchoolForm selectedSchoolForm;
    /**
     * Passed unchanged to every page's SchoolFormDetailsAdapter.
     */
    private int enquiryId;
    private ViewPagerListener listener;
    private SchoolFormDetailsFragment fragment;

    public AdmissionDetailsViewPagerAdapter(Context context, ArrayList<FormPage> pages, SchoolForm selectedSchoolForm, int enquiryId, SchoolFormDetailsFragment fragment, ViewPagerListener listener) {
        this.context = context;
        this.pages = pages;
        this.selectedSchoolForm = selectedSchoolForm;
        this.enquiryId = enquiryId;
        this.fragment = fragment;
        this.listener = listener;
        // The inflater comes from the context given here, so page views use that context's theme.
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the inflated view itself as the page key.
        return view == object;
    }


    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View itemView = mLayoutInflater.inflate(R.layout.admission_viewpager_item, container, false);
        listViewSchoolFormDetails = itemView.findViewById(R.id.listViewSchoolFormDetails);
        tvPageHeader = itemView.findViewById(R.id.tvPageHeader);
        // A fresh list per page, so each inner adapter holds its own list object, although it
        // shares the PageElement instances.
        pageElements = new ArrayList<PageElement>();
        pageElements.addAll(pages.get(position).getPageElements());
        tvPageHeader.setText(pages.get(position).getName());
        // Integer.parseInt throws NumberFormatException if the school or academic-year id string
        // is not a plain integer, which stops the page from being built.
        schoolFormDetailsAdapter = new SchoolFormDetailsAdapter(context, pageElements, enquiryId, selectedSchoolForm.getId(), Integer.parseInt(selectedSchoolForm.getSchoolId()), fragment, Integer.parseInt(selectedSchoolForm.getAcademicYearId()));
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        listViewSchoolFormDetails.setLayoutManager(mLayoutManager);
        listViewSchoolFormDetails.setItemAnimator(new DefaultItemAnimator());
        listViewSchoolFormDetails.setAdapter(schoolFormDetailsAdapter);
        // ViewPager expects the adapter itself to attach the page view to the container.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // ViewPager also builds neighbouring pages off-screen; only this call names the page on
        // screen.
        listener.onpageSwipe(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // The cast requires the root of admission_viewpager_item to be a RelativeLayout, otherwise
        // removal throws ClassCastException.
        container.removeView((RelativeLayout) object);

    }
}
