/*
 * Shows one student's report as a RecyclerView list. The adapter holds the caller's StudentDetails
 * list and inflates one row layout per holder. On bind it writes the day's date and turns the
 * day's status code into a localized word.
 */
package com.peltavio.attendanceModule.normalAttendance.individualAttendenceReport.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.attendanceModule.normalAttendance.individualAttendenceReport.model.response.core.StudentDetails;

import java.util.List;

/**
 * One row per reported day: the date and its status word.
 */
public class IndividualAttendanceReportListAdapter extends RecyclerView.Adapter<IndividualAttendanceReportListAdapter.ViewHolder> {
    private Activity activity;
    /**
     * Kept as the caller's list object, so after the caller changes that list it must call one of
     * the adapter's notify methods.
     */
    private List<StudentDetails> studentDetailsList;

    public IndividualAttendanceReportListAdapter(Activity activity, List<StudentDetails> studentDetailsList) {
        this.activity = activity;
        this.studentDetailsList = studentDetailsList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with the parent but attachToRoot false, so it takes the parent's
        // layout params while RecyclerView attaches it itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.individual_attendance_report_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        StudentDetails details = studentDetailsList.get(position);
        holder.tvDate.setText(details.getDate());
        // Any status other than P, L or A, null included, keeps the not-captured word. Calling
        // equals on the literal means a null status does not throw.
        int status = R.string.not_captured;
        if ("P".equals(details.getStatus())) {
            status = R.string.present;
        } else if ("L".equals(details.getStatus())) {
            status = R.string.late;
        } else if ("A".equals(details.getStatus())) {
            status = R.string.absent;
        }
        // The chosen resource id is resolved through the application context, so the row text does
        // not depend on the activity passed in.
        holder.tvStatus.setText(App.getContext().getResources().getString(status));
    }

    @Override
    public int getItemCount() {
        return studentDetailsList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvDate, tvStatus;

        public ViewHolder(View view) {
            super(view);
            tvDate = (TextView) view.findViewById(R.id.tvDate);
            tvStatus = (TextView) view.findViewById(R.id.tvStatus);
        }
    }
}
