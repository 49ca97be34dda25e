/*
 * Adapts the list handed in by the caller to ListView rows, keeping the same list reference so
 * positions match the caller's list. Each row is inflated once and then reused through
 * convertView, and on every bind its three text views are filled from the item at that position.
 */
package com.peltavio.newexaminationmodule.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.newexaminationmodule.models.response.core.ExaminationListingItem;
import com.peltavio.utils.AppUtils;

import java.util.List;

/**
 * One row per open examination: name, subject and time limit.
 */
public class ExaminationListingAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list itself, not a copy; changes to it show after the next
     * notifyDataSetChanged.
     */
    private List<ExaminationListingItem> examinations;

    public ExaminationListingAdapter(Context context, List<ExaminationListingItem> examinations) {
        this.context = context;
        this.examinations = examinations;
    }

    @Override
    public int getCount() {
        return examinations.size();
    }

    @Override
    public Object getItem(int position) {
        return examinations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given and inflates only when none exists;
        // attachToRoot is false because ListView adds the view itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.exam_listing_item, parent, false);
        }
        ExaminationListingItem examination = examinations.get(position);
        // The lookups run on every bind, since no view holder caches the views.
        TextView txtExamName = (TextView) convertView.findViewById(R.id.txtExamName);
        TextView txtExamSubject = (TextView) convertView.findViewById(R.id.txtExamSubject);
        TextView txtTimeAllocated = (TextView) convertView.findViewById(R.id.txtTimeAllocated);
        txtExamName.setText(examination.getExamName());
        txtExamSubject.setText(examination.getSubjectName());
        // When AppUtils.stringNotEmpty rejects the time, the row shows an empty string; otherwise
        // the raw value, for example "01:30:00", is shown unchanged.
        txtTimeAllocated.setText(AppUtils.stringNotEmpty(examination.getTimeAllocated()) ? examination.getTimeAllocated() : "");
        return convertView;
    }
}
