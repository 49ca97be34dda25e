/*
 * Adapts a list of ConsolidatedMarksheet to ListView rows, reusing recycled row views. The
 * showPercentage flag is fixed at construction and applies to the whole list. Each bind then
 * decides, row by row, whether to show the score.
 */
package com.peltavio.marksModule.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.marksModule.models.core.ConsolidatedMarksheet;

import java.util.List;
import java.util.Locale;

/**
 * One row per marksheet: the test name, and for simple sheets the percentage when the school shows
 * it. Combined sheets carry no scores.
 */
public class MarksSheetListingAdapter extends BaseAdapter {
    private Context context;
    private List<ConsolidatedMarksheet> marksheets;
    /**
     * Applies to every row; when false, no row shows a percentage.
     */
    private boolean showPercentage;

    public MarksSheetListingAdapter(Context context, List<ConsolidatedMarksheet> marksheets, boolean showPercentage) {
        this.context = context;
        this.marksheets = marksheets;
        this.showPercentage = showPercentage;
    }

    @Override
    public int getCount() {
        return marksheets.size();
    }

    @Override
    public Object getItem(int position) {
        return marksheets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.marksheet_list_item, parent, false);
        }
        ConsolidatedMarksheet marksheet = marksheets.get(position);
        TextView txtTestName = (TextView) convertView.findViewById(R.id.txtTestName);
        TextView txtPercentage = (TextView) convertView.findViewById(R.id.txtPercentage);
        txtTestName.setText(marksheet.getTestName());
        // A consolidated marksheet id of -1 is what marks a simple sheet here, and any other id
        // hides the percentage. Example: id -1 with percentage 82.5 shows "82.5%", because "%%"
        // prints a literal percent sign.
        if (showPercentage && marksheet.getConsolidatedMarksheetId() == -1) {
            txtPercentage.setVisibility(View.VISIBLE);
            txtPercentage.setText(String.format(Locale.ENGLISH, "%s%%", marksheet.getPercentage()));
        } else {
            // Hidden explicitly so that a recycled row which showed a percentage does not keep it.
            txtPercentage.setVisibility(View.GONE);
        }
        return convertView;
    }
}
