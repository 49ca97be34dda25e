/*
 * Shows a pie chart and text counts for one student's attendance, using an IndividualAttendance
 * handed in through setArguments before the fragment is displayed. Once the view exists,
 * onViewCreated binds the views, registers the chart listener, configures the chart and fills the
 * labels. It then builds the chart data. The labels appear whenever data is present, but the chart
 * is filled only when the total number of days is positive.
 */
package com.peltavio.attendanceModule.normalAttendance.individualAttendenceReport.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.attendanceModule.normalAttendance.individualAttendenceReport.model.response.core.IndividualAttendance;

import java.util.ArrayList;

public class ReportPieChartFragment extends Fragment implements OnChartValueSelectedListener {
    private PieChart pieChart;
    private TextView tvPresent, tvLate, tvAvbesnt, tvNoOfDays, tvUnspecified;
    private IndividualAttendance individualAttendance;
    private float pieChartrange;
    /**
     * The four colours pair by index with the four entries in setDataOfPieChart: present, late,
     * absent and not captured, in that order.
     */
    private static final int[] SPECIFIED_COLORS = {Color.parseColor("#39c44e"), Color.parseColor("#ed7e52"), Color.parseColor("#ee5050"), Color.parseColor("#eeeeee")};


    /**
     * This overload takes the report object directly and stores it in a field; it does not use an
     * argument Bundle. It must be called before onViewCreated, or both the labels and the chart
     * stay empty.
     */
    public void setArguments(IndividualAttendance individualAttendance) {
        this.individualAttendance = individualAttendance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.fragment_pie_chart, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initControls must run first, because the other three steps use the views it looks up.
        initControls(view);
        initActions();
        initData();
        setDataOfPieChart();
    }

    /**
     * setup the first data
     */
    private void initData() {
        // With percent values on, each slice shows its share of the sum of all entries, not its
        // raw value.
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);
        pieChartrange = 100f;
        pieChart.setRotationAngle(0);
        pieChart.setRotationEnabled(true);
        // The labels are filled even when the total is 0, so a report with no days still shows
        // zero counts.
        if (individualAttendance != null) {
            tvNoOfDays.setText(App.getContext().getResources().getString(R.string.number_of_days) + ": " + String.valueOf(individualAttendance.getTotalDays()));
            tvPresent.setText(App.getContext().getResources().getString(R.string.present) + ": " + String.valueOf(individualAttendance.getPresentDays()));
            tvLate.setText(App.getContext().getResources().getString(R.string.late) + ": " + String.valueOf(individualAttendance.getLateDays()));
            tvAvbesnt.setText(App.getContext().getResources().getString(R.string.absent) + ": " + String.valueOf(individualAttendance.getAbsentDays()));
            tvUnspecified.setText(App.getContext().getResources().getString(R.string.not_captured) + ": " + String.valueOf(individualAttendance.getNotCapturedDays()));
        }

    }

    /**
     * initialize the actions
     */
    private void initActions() {
        pieChart.setOnChartValueSelectedListener(this);
    }

    /**
     * initialize the control
     */
    private void initControls(View view) {
        tvPresent = view.findViewById(R.id.tvPresent);
        tvLate = view.findViewById(R.id.tvLate);
        tvAvbesnt = view.findViewById(R.id.tvAvbesnt);
        pieChart = view.findViewById(R.id.pieChart);
        tvNoOfDays = view.findViewById(R.id.tvNoOfDays);
        tvUnspecified = view.findViewById(R.id.tvUnspecified);

    }


    private void setDataOfPieChart() {
        // When the total is 0 or there is no data, setData is never called and the chart keeps its
        // empty state.
        if (individualAttendance != null && individualAttendance.getTotalDays() > 0) {
            ArrayList<PieEntry> entries = new ArrayList<>();
            // Multiplying every count by 100 leaves the shares unchanged. For example, present 18,
            // late 1, absent 1 and not captured 0 give 1800, 100, 100 and 0, which show as 90%,
            // 5%, 5% and 0%.
            entries.add(new PieEntry(individualAttendance.getPresentDays() * 100L));
            entries.add(new PieEntry(individualAttendance.getLateDays() * 100L));
            entries.add(new PieEntry(individualAttendance.getAbsentDays() * 100L));
            entries.add(new PieEntry(individualAttendance.getNotCapturedDays() * 100L));
            PieDataSet dataSet = new PieDataSet(entries, "");
            dataSet.setDrawIcons(false);
            ArrayList<Integer> colors = new ArrayList<>();
            for (int colorValue : SPECIFIED_COLORS) {
                colors.add(colorValue);
            }
            dataSet.setColors(colors);
            PieData data = new PieData(dataSet);
            // Appends a percent sign to the percentage values produced by setUsePercentValues.
            data.setValueFormatter(new PercentFormatter());
            pieChart.setData(data);
            pieChart.invalidate();
        }


    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }
}
