/*
 * Displays a page's form elements read-only by binding only each PageElement's title and
 * placeholder into a row. The constructor also keeps the enquiry, form, school and academic-year
 * ids and the owning fragment beside the list. The list is the caller's own, so the caller must
 * send notify calls when it changes.
 */
package com.peltavio.admissionEnquiry.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.R;
import com.peltavio.admissionEnquiry.fragments.SchoolFormDetailsFragment;
import com.peltavio.admissionEnquiry.models.response.core.PageElement;

import java.util.ArrayList;

/**
 * The elements of one page of the school's form: each title with its text.
 */
public class SchoolFormDetailsAdapter extends RecyclerView.Adapter<SchoolFormDetailsAdapter.ViewHolder> {
    private Context context;
    private ArrayList<PageElement> pageElements;
    private int enquiryId;
    private String formId;
    private int schoolId;
    private SchoolFormDetailsFragment fragment;
    private int academicYearId;

    public SchoolFormDetailsAdapter(Context context, ArrayList<PageElement> pageElements, int enquiryId, String formId, int schoolId, SchoolFormDetailsFragment fragment, int academicYearId) {
        this.context = context;
        this.pageElements = pageElements;
        this.enquiryId = enquiryId;
        this.formId = formId;
        this.schoolId = schoolId;
        this.fragment = fragment;
        this.academicYearId = academicYearId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context rather than the parent's, so rows take that
        // context's theme.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.school_form_details_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvElementTitle.setText(pageElements.get(position).getTitle());
        // The placeholder, not any entered value, fills the text line.
        holder.tvElementText.setText(pageElements.get(position).getPlaceholder());
    }

    @Override
    public int getItemCount() {
        // A null list throws here; an empty list shows no rows.
        return pageElements.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvElementTitle, tvElementText;

        public ViewHolder(View view) {
            super(view);
            tvElementTitle = (TextView) view.findViewById(R.id.tvElementTitle);
            tvElementText = (TextView) view.findViewById(R.id.tvElementText);
        }
    }
}
