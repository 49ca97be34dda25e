/*
 * Draws one student's attendance as a line chart on a page of the report pager. The report arrives
 * through setArguments(IndividualAttendance) before the view is built, and onCreateView inflates
 * the chart layout. onViewCreated then maps each day's status to a y value, with x equal to the
 * day's list index, and hands the single data set to the chart.
 */
package com.peltavio.attendanceModule.normalAttendance.individualAttendenceReport.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.attendanceModule.normalAttendance.individualAttendenceReport.model.response.core.IndividualAttendance;

import java.util.ArrayList;
import java.util.List;

/**
 * Line page of the report pager: one point per reported day, 1 for present, 0.5 for late and 0
 * for absent or not captured.
 */
public class ReportLineChartFragment extends Fragment {
    private IndividualAttendance individualAttendance;

    /**
     * Overloads Fragment.setArguments(Bundle) rather than overriding it. The report is held only
     * in this field, not in the fragment's argument Bundle, so it must be set before onViewCreated
     * runs.
     */
    public void setArguments(IndividualAttendance individualAttendance) {
        this.individualAttendance = individualAttendance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_line_chart, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LineChart lineChart = (LineChart) view.findViewById(R.id.lineChart);
        lineChart.getDescription().setEnabled(false);
        // If there is no report, no list or an empty list, the chart is left without data. Its
        // description label is still turned off.
        if (individualAttendance != null && individualAttendance.getStudentDetailsList() != null
                && individualAttendance.getStudentDetailsList().size() > 0) {
            List<Entry> entries = new ArrayList<>();
            for (int i = 0; i < individualAttendance.getStudentDetailsList().size(); i++) {
                String status = individualAttendance.getStudentDetailsList().get(i).getStatus();
                // Example: statuses P, L and A give the points (0,1), (1,0.5) and (2,0). Any other
                // status, null included, maps to 0.
                float value = "P".equals(status) ? 1f : "L".equals(status) ? 0.5f : 0f;
                entries.add(new Entry(i, value));
            }
            // A single data set, labelled with the present word, holds every day's point.
            LineDataSet dataSet = new LineDataSet(entries, App.getContext().getResources().getString(R.string.present));
            lineChart.setData(new LineData(dataSet));
            // invalidate makes the chart redraw with the data just set.
            lineChart.invalidate();
        }
    }
}
