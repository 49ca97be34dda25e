/*
 * Binds each PeriodDetail to a row showing its name and its start and end times joined by " - ".
 */
package com.peltavio.timetable;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.R;

import java.util.List;

/**
 * The period column of the timetable: name and start-end time. Rows are as tall as the subject
 * rows of the day pages, so each period lines up with its subjects.
 */
public class PeriodsAdapter extends RecyclerView.Adapter<PeriodsAdapter.MyViewHolder> {
    private Activity activity;
    private List<TimeTableWeekDeatail.PeriodDetail> periodList;

    public PeriodsAdapter(Activity activity, List<TimeTableWeekDeatail.PeriodDetail> periodList) {
        this.activity = activity;
        this.periodList = periodList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(activity).inflate(R.layout.timetable_period_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // position indexes periodList directly; getItemCount reports zero for a null list, so the
        // list is non-null whenever this runs.
        TimeTableWeekDeatail.PeriodDetail period = periodList.get(position);
        holder.tvPeriodName.setText(period.getPeriodName());
        // Times are shown as given, e.g. "09:00" and "09:45" become "09:00 - 09:45"; a null time
        // prints as "null" through string concatenation.
        holder.tvPeriodTime.setText(period.getStartTime() + " - " + period.getEndTime());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView asks for no rows and onBindViewHolder never
        // touches it.
        return periodList == null ? 0 : periodList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvPeriodName, tvPeriodTime;

        MyViewHolder(View view) {
            super(view);
            tvPeriodName = (TextView) view.findViewById(R.id.tvPeriodName);
            tvPeriodTime = (TextView) view.findViewById(R.id.tvPeriodTime);
        }
    }
}
