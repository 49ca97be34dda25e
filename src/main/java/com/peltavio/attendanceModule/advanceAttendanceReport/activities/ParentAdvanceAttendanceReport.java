/*
 * Lets a student or parent pick a past date range and opens the per-student attendance dashboard
 * for it. Tapping the date text opens a range picker set to today, and onDateSet keeps the range
 * only when both ends fall before now, storing them as year/month/day strings. Submit works out
 * whose report to show from the stored user type. It refuses to continue until a range is stored,
 * then passes student, class, section and dates to the dashboard.
 */
package com.peltavio.attendanceModule.advanceAttendanceReport.activities;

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
import com.peltavio.attendanceModule.normalAttendanceReport.activities.ParentAttendanceReport;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.FirebaseEvent;

import java.util.Calendar;
import java.util.Date;

public class ParentAdvanceAttendanceReport extends AppCompatActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    private TextView tvAttendenceReportDate;
    private Button btnSubmit;

    /**
     * These stay empty until a valid range is picked. Submitting earlier only asks for a date.
     */
    private String fromDate = "";
    private String toDate = "";

    private ImageView imgIcon;

    /**
     * Defaults to false and is applied to the picker each time it opens.
     */
    private boolean mAutoHighlight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_advance_attendance_report);

        // The support action bar is null unless the theme provides one, hence the check before
        // setting the up button and title.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.advance_attendance));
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
                // Calendar months are zero-based; onDateSet treats the picker's months the same
                // way, adding 1 when formatting.
                Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        ParentAdvanceAttendanceReport.this,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)
                );
                dpd.show(getFragmentManager(), "Datepickerdialog");
                dpd.setAutoHighlight(mAutoHighlight);
                break;

            case R.id.btnSubmit:
                // user type "5" reports on itself, "6" on the linked child
                String studentId = "";
                // Any other user type leaves studentId empty, and it is still sent.
                if (AppUtils.sharedpreferences.getString("userTypeId", "").equals("5")) {
                    studentId = AppUtils.sharedpreferences.getString("userId", "");
                } else if (AppUtils.sharedpreferences.getString("userTypeId", "").equals("6")) {
                    studentId = AppUtils.sharedpreferences.getString("childId", "");
                }

                // Checking fromDate is enough because onDateSet always sets both dates together.
                if (fromDate.equalsIgnoreCase("")) {
                    Toast.makeText(this, App.getContext().getResources().getString(R.string.please_select_date), Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent intent = new Intent(this, AttendenceReportDashBoardActivity.class);
                intent.putExtra("studentId", studentId);
                // classId is stored as a string and parsed here; if none is stored, the empty
                // default makes Integer.parseInt throw NumberFormatException. classSectionId is
                // read as an int with default 0.
                intent.putExtra("classId", Integer.parseInt(AppUtils.sharedpreferences.getString("classId", "")));
                intent.putExtra("classSectionId", AppUtils.sharedpreferences.getInt("classSectionId", 0));
                intent.putExtra("startDate", fromDate);
                intent.putExtra("endDate", toDate);
                startActivity(intent);
                break;
        }

    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {

        // The deprecated Date constructor takes the year minus 1900 and a zero-based month, giving
        // local midnight of each picked day.
        Date date = new Date(year - 1900, monthOfYear, dayOfMonth);
        Date dateEnd = new Date(yearEnd - 1900, monthOfYearEnd, dayOfMonthEnd);
        Date currentDate = Calendar.getInstance().getTime();

        // Both ends must be before the current instant. Since each end is a midnight, today passes
        // once the day has started (at 10:00, today's midnight is earlier), while any later day
        // fails.
        if (date.compareTo(currentDate) < 0 && dateEnd.compareTo(currentDate) < 0) {
            // Months are shifted to 1-based with no zero padding, e.g. month index 3 and day 5
            // give ".../4/5".
            fromDate = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
            toDate = yearEnd + "/" + (monthOfYearEnd + 1) + "/" + dayOfMonthEnd;

            tvAttendenceReportDate.setText(String.format("%s-%s", fromDate, toDate));
        } else {
            // A rejected range keeps any earlier fromDate and toDate.
            Toast.makeText(getApplicationContext(), App.getContext().getResources().getString(R.string.selected_date_cannot_be_after_current_date), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home finishes the activity but still returns the superclass result.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
