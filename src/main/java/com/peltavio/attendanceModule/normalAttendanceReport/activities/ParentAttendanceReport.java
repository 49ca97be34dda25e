/*
 * Lets the user pick a past date range and opens the per-student attendance report for that range.
 * Tapping the date text shows a range picker. onDateSet checks the chosen range and stores it as
 * text in fromDate and toDate. The submit button then passes those strings, together with the
 * student and class ids from shared preferences, to AttendenceReportDashBoardActivity.
 */
package com.peltavio.attendanceModule.normalAttendanceReport.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.attendanceModule.normalAttendance.individualAttendenceReport.activitys.AttendenceReportDashBoardActivity;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.FirebaseEvent;

import java.util.Calendar;
import java.util.Date;

/**
 * Both the range picker's result and the view clicks come back to this activity, through onDateSet
 * and onClick.
 */
public class ParentAttendanceReport extends AppCompatActivity implements DatePickerDialog.OnDateSetListener, View.OnClickListener {


    /**
     * Holds its default value, false, which is passed to the picker's setAutoHighlight.
     */
    private boolean mAutoHighlight;
    private TextView tvAttendenceReportDate;
    private ImageView imgIcon;
    /**
     * Empty until onDateSet accepts a range. The submit handler treats an empty fromDate as
     * meaning no date has been chosen.
     */
    private String fromDate = "";
    private String toDate = "";
    private Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_attendance_report);

        // Gives the screen an up arrow and a title; onOptionsItemSelected finishes the screen when
        // the up arrow is tapped.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Attendance");
        }
        initViews();
        logEventToFirebase();
    }

    private void logEventToFirebase() {
        FirebaseEvent.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        FirebaseEvent.sendLogToFirebase(FirebaseEvent.firebaseAnalytics, this, ParentAttendanceReport.class.getSimpleName(), "ScreenView");
    }

    private void initViews() {
        tvAttendenceReportDate = findViewById(R.id.tvAttendenceReportDate);
        btnSubmit = findViewById(R.id.btnSubmit);
        tvAttendenceReportDate.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        imgIcon = findViewById(R.id.imgIcon);

        imgIcon.setImageResource(R.drawable.ic_report_icon);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvAttendenceReportDate:
                // The picker opens on the current year, month and day.
                final Calendar calendar = Calendar.getInstance();

                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        this,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)
                );

                dpd.show(getFragmentManager(), "Datepickerdialog");
                dpd.setAutoHighlight(mAutoHighlight);
                break;

            case R.id.btnSubmit:
                Intent intent = new Intent(this, AttendenceReportDashBoardActivity.class);
                // A userTypeId of "5" sends the stored userId, "6" sends the stored childId, and
                // any other value sends an empty id.
                String studentId = AppUtils.sharedpreferences.getString("userTypeId", "").equals("5") ? AppUtils.sharedpreferences.getString("userId", "") : AppUtils.sharedpreferences.getString("userTypeId", "").equals("6") ? AppUtils.sharedpreferences.getString("childId", "") : "";
                // Only fromDate is checked. onDateSet sets fromDate and toDate together, so a
                // non-empty fromDate means both are set.
                if (fromDate.equalsIgnoreCase("")) {
                    Toast.makeText(this, App.getContext().getResources().getString(R.string.please_select_date), Toast.LENGTH_SHORT).show();
                } else {
                    intent.putExtra("studentId", studentId);
                    // classId is stored as text and parsed, so a missing key gives "" and
                    // Integer.parseInt throws NumberFormatException. classSectionId is stored as
                    // an int.
                    intent.putExtra("classId", Integer.parseInt(AppUtils.sharedpreferences.getString("classId", "")));
                    intent.putExtra("classSectionId", AppUtils.sharedpreferences.getInt("classSectionId", 0));
                    intent.putExtra("startDate", fromDate);
                    intent.putExtra("endDate", toDate);
                    startActivity(intent);
                }
                break;
        }

    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        // The Date(int, int, int) constructor takes years since 1900 and a 0-based month, which
        // matches the picker's month, and gives local midnight of that day.
        Date selectedFromDate = new Date(year - 1900, monthOfYear, dayOfMonth);
        Date selectedToDate = new Date(yearEnd - 1900, monthOfYearEnd, dayOfMonthEnd);
        Date currentDate = Calendar.getInstance().getTime();
        // The range is compared with the current moment. A range ending today passes, because
        // today's midnight is earlier than now. A range with any day from tomorrow on is rejected,
        // and the previously stored range is kept.
        if (selectedFromDate.compareTo(currentDate) >= 0 || selectedToDate.compareTo(currentDate) >= 0) {
            Toast.makeText(getApplicationContext(), App.getContext().getResources().getString(R.string.selected_date_cannot_be_after_current_date), Toast.LENGTH_SHORT).show();
        } else {
            // Stored as year/month/day with the month made 1-based and no zero padding: for year
            // Y, monthOfYear 2 and day 5 give "Y/3/5".
            fromDate = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
            toDate = yearEnd + "/" + (monthOfYearEnd + 1) + "/" + dayOfMonthEnd;
            tvAttendenceReportDate.setText(String.format("%s-%s", fromDate, toDate));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishes the screen on the up arrow but still returns the superclass result instead of
        // true.
        if (item.getItemId() == android.R.id.home) {
            finish();

        }
        return super.onOptionsItemSelected(item);
    }
}
