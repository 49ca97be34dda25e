/*
 * Fills a ListView with one row per MarksDetail, reusing the recycled row view when one is passed
 * in. Each bind sets the subject name and picks marks or grade text for the two score columns. It
 * then reapplies column visibility from the MarksheetCustomizations given at construction.
 */
package com.peltavio.marksModule.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.marksModule.models.response.core.MarksDetail;
import com.peltavio.marksModule.models.response.intermediate.MarksheetCustomizations;
import com.peltavio.utils.AppUtils;

import java.util.List;

/**
 * One row per subject (or graded activity): marks and full marks, or grade and highest grade when
 * the row has no marks. The columns follow the same customizations as the header row.
 */
public class MarksSheetDetailsAdapter extends BaseAdapter {
    private Context context;
    private List<MarksDetail> marksDetails;
    /**
     * Read on every bind; its flags decide which columns appear in each row.
     */
    private MarksheetCustomizations customizations;

    public MarksSheetDetailsAdapter(Context context, List<MarksDetail> marksDetails, MarksheetCustomizations customizations) {
        this.context = context;
        this.marksDetails = marksDetails;
        this.customizations = customizations;
    }

    @Override
    public int getCount() {
        return marksDetails.size();
    }

    @Override
    public Object getItem(int position) {
        return marksDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, since rows have no stable ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled view is offered. A reused view keeps its old text and
        // visibility until they are reset below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.marks_detail_list_item, parent, false);
        }
        MarksDetail marksDetail = marksDetails.get(position);
        TextView tvSubjectName = (TextView) convertView.findViewById(R.id.tvSubjectName);
        TextView tvMarksObtained = (TextView) convertView.findViewById(R.id.tvMarksObtained);
        TextView tvFullMarks = (TextView) convertView.findViewById(R.id.tvFullMarks);
        TextView tvAttendance = (TextView) convertView.findViewById(R.id.tvAttendance);
        tvSubjectName.setText(marksDetail.getSubjectName());
        // Rows without a marks value reuse the same two columns for grades. Example: marks "78"
        // with full marks "100" shows 78 and 100, while a graded row with grade "A" and highest
        // grade "A+" shows A and A+.
        if (AppUtils.stringNotEmpty(marksDetail.getMarksObtained())) {
            tvMarksObtained.setText(marksDetail.getMarksObtained());
            tvFullMarks.setText(marksDetail.getFullMarks());
        } else {
            tvMarksObtained.setText(marksDetail.getGradeObtained());
            tvFullMarks.setText(marksDetail.getHighestGrade());
        }
        // Visibility is set on every bind because a recycled row may carry the other state. The
        // attendance text is set even when its column is hidden.
        tvFullMarks.setVisibility(customizations.doNotShowTotalColumn() ? View.GONE : View.VISIBLE);
        tvAttendance.setVisibility(customizations.showAttendanceColumn() ? View.VISIBLE : View.GONE);
        tvAttendance.setText(marksDetail.getAttendance());
        return convertView;
    }
}
