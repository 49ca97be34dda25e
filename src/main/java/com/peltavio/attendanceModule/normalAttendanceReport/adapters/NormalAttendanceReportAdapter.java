/*
 * Lists students' attendance counts in a RecyclerView and narrows them by a search text. The
 * adapter shows and edits the caller's list in place, and also keeps a snapshot of all rows taken
 * at construction. filter rebuilds the shown list from that snapshot. Each bind writes name, roll
 * number, counts and selected state, and icon taps, clicks and long clicks pass the holder's
 * current position to the listener. The adapter never changes a row's selection itself.
 */
package com.peltavio.attendanceModule.normalAttendanceReport.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.App;
import com.peltavio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the class report (and, through AdvanceAttendanceReportAdapter, of the subject report). filter
 * narrows the caller's list in place, so the positions the listener gets index that same list.
 */
public class NormalAttendanceReportAdapter<T extends NormalAttendanceReportAdapter.Row> extends RecyclerView.Adapter<NormalAttendanceReportAdapter.ViewHolder> {
    private Activity activity;
    private List<T> reportList;
    /**
     * Snapshot of the caller's rows at construction. filter always starts from it, so rows the
     * caller adds to its own list afterwards are gone after the next filter.
     */
    private List<T> allReports;
    private NormalAttendanceReportAdapterListener listener;

    /** One student's row of either report. */
    public interface Row {
        String getName();

        String getClassRollNo();

        String getPresentDays();

        String getLateDays();

        String getAbsentDays();

        /**
         * Drives the selected look of both the icon and the whole row.
         */
        boolean isSelected();
    }

    public interface NormalAttendanceReportAdapterListener {
        void onIconClick(int position);

        void onRowClicked(int position);

        void onRowLongClicked(int position);
    }

    public NormalAttendanceReportAdapter(Activity activity, List<T> reportList, NormalAttendanceReportAdapterListener listener) {
        this.activity = activity;
        this.reportList = reportList;
        // Filtering reads from this copy, not from the caller's list, because filter clears the
        // caller's list.
        this.allReports = new ArrayList<>(reportList);
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.attendance_report_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        T report = reportList.get(position);
        holder.tvName.setText(report.getName());
        holder.tvRollNo.setText(App.getContext().getResources().getString(R.string.roll_number) + " " + report.getClassRollNo());
        // Counts are shown as the strings sent. Each is paired with its localized word, as "word:
        // value", with two spaces between pairs.
        holder.tvCounts.setText(App.getContext().getResources().getString(R.string.present) + ": " + report.getPresentDays() + "  "
                + App.getContext().getResources().getString(R.string.late) + ": " + report.getLateDays() + "  "
                + App.getContext().getResources().getString(R.string.absent) + ": " + report.getAbsentDays());
        holder.ivSelect.setSelected(report.isSelected());
        holder.itemView.setSelected(report.isSelected());
        // Listeners are set again on every bind because holders are reused for other rows.
        // getAdapterPosition is read at click time, so the index fits the row's place after
        // filtering.
        holder.ivSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onIconClick(holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRowClicked(holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onRowLongClicked(holder.getAdapterPosition());
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return reportList.size();
    }

    public void filter(String text) {
        // A null or empty text restores every row. Otherwise matching is a lower-cased substring
        // test on the name or the roll number; for example, the query "ra" keeps the name "Ravi"
        // and the roll "RA-3".
        String query = text == null ? "" : text.toLowerCase();
        reportList.clear();
        for (T report : allReports) {
            // A null name or roll number never matches a non-empty query, and the null checks stop
            // it from throwing.
            if (query.isEmpty() || (report.getName() != null && report.getName().toLowerCase().contains(query))
                    || (report.getClassRollNo() != null && report.getClassRollNo().toLowerCase().contains(query))) {
                reportList.add(report);
            }
        }
        // The adapter does a full refresh because any number of rows may have come or gone.
        notifyDataSetChanged();
    }

    /**
     * Caches the row's views so that binding does not search the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName, tvRollNo, tvCounts;
        private ImageView ivSelect;

        public ViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvRollNo = (TextView) view.findViewById(R.id.tvRollNo);
            tvCounts = (TextView) view.findViewById(R.id.tvCounts);
            ivSelect = (ImageView) view.findViewById(R.id.ivSelect);
        }
    }
}
