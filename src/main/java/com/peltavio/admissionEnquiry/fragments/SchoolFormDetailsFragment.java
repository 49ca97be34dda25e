/*
 * Shows the fetched school form one page at a time in a ViewPager, with the form's name above it.
 * setData must be called before the view is created. Next moves one page forward. On the last page
 * it passes the same response on to EnterUserDetailsFragment, which replaces this fragment and
 * adds a back-stack entry.
 */
package com.peltavio.admissionEnquiry.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.peltavio.R;
import com.peltavio.admissionEnquiry.adapters.AdmissionDetailsViewPagerAdapter;
import com.peltavio.admissionEnquiry.listeners.ViewPagerListener;
import com.peltavio.admissionEnquiry.models.response.core.FormPage;
import com.peltavio.admissionEnquiry.models.response.wrapper.SchoolFormsResponse;

import java.util.ArrayList;

/**
 * The pages of the school's form, one per swipe; Next on the last page goes on to the details to
 * fill in.
 */
public class SchoolFormDetailsFragment extends Fragment implements ViewPagerListener {
    private SchoolFormsResponse schoolFormsResponse;
    private ViewPager viewPager;
    private Button btnNext;

    public void setData(SchoolFormsResponse schoolFormsResponse) {
        this.schoolFormsResponse = schoolFormsResponse;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_school_form_details, container, false);
        TextView tvFormName = (TextView) view.findViewById(R.id.tvFormName);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        btnNext = (Button) view.findViewById(R.id.btnNext);
        tvFormName.setText(schoolFormsResponse.getSchoolForm().getName());
        // The pager adapter is given an ArrayList copy of the form's pages.
        ArrayList<FormPage> pages = new ArrayList<>(schoolFormsResponse.getSchoolForm().getPages());
        viewPager.setAdapter(new AdmissionDetailsViewPagerAdapter(getActivity(), pages, schoolFormsResponse.getSchoolForm(), schoolFormsResponse.getEnquiryId(), this, this));
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 3 pages the count is 3, so items 0 and 1 advance and item 2 moves on. With
                // no pages, 0 < -1 is false and Next goes straight to the details step.
                if (viewPager.getCurrentItem() < viewPager.getAdapter().getCount() - 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                } else {
                    EnterUserDetailsFragment fragment = new EnterUserDetailsFragment();
                    fragment.setData(schoolFormsResponse);
                    getParentFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).addToBackStack(null).commit();
                }
            }
        });
        return view;
    }

    @Override
    public void onpageSwipe(int position) {
        // Next reads the pager's current item, so a built page needs nothing more here
    }
}
