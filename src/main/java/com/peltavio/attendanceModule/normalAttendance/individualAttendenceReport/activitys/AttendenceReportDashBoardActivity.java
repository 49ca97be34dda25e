/*
 * Loads one student's attendance report for a date range taken from the launching Intent and shows
 * it. onCreate finds the views and sets up the list, then setData checks the Intent extras and
 * starts the asynchronous request through CallFetchAttendanceReportApi, passing this activity as
 * the FetchAttendanceReportView. The result comes back through onFetchAttendanceReportSuccess or
 * onFetchAttendanceReportFailure. Success fills the per-day student list and builds a two-page
 * ViewPager with a pie chart and a line chart; failure only shows a toast.
 */
package com.peltavio.attendanceModule.normalAttendance.individualAttendenceReport.activitys;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.attendanceModule.normalAttendance.individualAttendenceReport.adapters.AttendenceDashboardViewPagerAdapter;
import com.peltavio.attendanceModule.normalAttendance.individualAttendenceReport.adapters.IndividualAttendanceReportListAdapter;
import com.peltavio.attendanceModule.normalAttendance.individualAttendenceReport.fragments.ReportLineChartFragment;
import com.peltavio.attendanceModule.normalAttendance.individualAttendenceReport.fragments.ReportPieChartFragment;
import com.peltavio.attendanceModule.normalAttendance.individualAttendenceReport.model.response.core.IndividualAttendance;
import com.peltavio.attendanceModule.normalAttendance.individualAttendenceReport.model.response.core.StudentDetails;
import com.peltavio.attendanceModule.normalAttendance.individualAttendenceReport.server.CallFetchAttendanceReportApi;
import com.peltavio.attendanceModule.normalAttendance.individualAttendenceReport.viewInterfaces.FetchAttendanceReportView;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.FirebaseEvent;

import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class AttendenceReportDashBoardActivity extends AppCompatActivity implements FetchAttendanceReportView {
    private ViewPager viewPager;
    private CircleIndicator circleIndicator;
    private RecyclerView rvStudentStatusList;
    /**
     * Holds the per-day details from the last successful response; it stays null until
     * onFetchAttendanceReportSuccess runs.
     */
    private List<StudentDetails> studentDetailsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_attenence_dashboard);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.attendance_report));
        }
        initViews();
        // The list gets its layout manager, animator and divider here, before any data arrives, so
        // it has a layout even when no adapter is ever set.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvStudentStatusList.setLayoutManager(mLayoutManager);
        rvStudentStatusList.setItemAnimator(new DefaultItemAnimator());
        rvStudentStatusList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        setData();
        FirebaseEvent.sendLogToFirebase(FirebaseEvent.firebaseAnalytics, this, getClass().getSimpleName(), "view_attendance_report");

    }


    /**
     * Does nothing when the Intent has no extras, so no request is made and no message is shown in
     * that case.
     */
    private void setData() {
        if (getIntent().getExtras() != null) {
            String studentId = getIntent().getStringExtra("studentId");
            int classId = getIntent().getIntExtra("classId", 0);
            int classSectionId = getIntent().getIntExtra("classSectionId", 0);
            String startDate = getIntent().getStringExtra("startDate");
            String endDate = getIntent().getStringExtra("endDate");
            // A classId or classSectionId of 0 means the extra was absent, because 0 is the
            // default passed to getIntExtra. An empty or missing studentId, or a missing date, is
            // treated the same way.
            if (studentId == null || studentId.equals("") || classId == 0 || classSectionId == 0 || startDate == null || endDate == null) {
                Toast.makeText(AttendenceReportDashBoardActivity.this, App.getInstance().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            } else {
                // studentId arrives as a String and is parsed to int here. The school id is read
                // from shared preferences rather than from the Intent.
                CallFetchAttendanceReportApi.handleFetchAttendanceRequest(Integer.parseInt(studentId), Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "")), classId, classSectionId, startDate, endDate, this);
            }
        }


    }


    /**
     * Each fragment gets the same response object through its setArguments overload before it is
     * added. The pie chart is page 0 and the line chart is page 1, so setCurrentItem(0) opens on
     * the pie chart.
     */
    private void setupViewPager(IndividualAttendance individualAttendance) {
        AttendenceDashboardViewPagerAdapter viewPagerAdapter = new AttendenceDashboardViewPagerAdapter(getSupportFragmentManager());
        ReportPieChartFragment chartFragment = new ReportPieChartFragment();
        chartFragment.setArguments(individualAttendance);
        ReportLineChartFragment lineChartFragment = new ReportLineChartFragment();
        lineChartFragment.setArguments(individualAttendance);
        viewPagerAdapter.addFragment(chartFragment, App.getContext().getResources().getString(R.string.piechart));
        viewPagerAdapter.addFragment(lineChartFragment,  App.getContext().getResources().getString(R.string.linechart));
        viewPager.setAdapter(viewPagerAdapter);
        // The indicator is bound only after the adapter is attached, so it tracks the two pages
        // just added.
        circleIndicator.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }


    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.dashboardViewpager);
        circleIndicator = (CircleIndicator) findViewById(R.id.indicator);
        rvStudentStatusList = (RecyclerView) findViewById(R.id.rvStudentStatusList);
    }


    @Override
    public void onFetchAttendanceReportSuccess(IndividualAttendance individualAttendance) {
        // The list is filled only when the response has at least one student entry. Otherwise the
        // RecyclerView keeps whatever visibility the layout gave it.
        studentDetailsList = individualAttendance.getStudentDetailsList();
        if (studentDetailsList != null && studentDetailsList.size() != 0) {
            rvStudentStatusList.setVisibility(View.VISIBLE);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            rvStudentStatusList.setLayoutManager(mLayoutManager);
            rvStudentStatusList.setItemAnimator(new DefaultItemAnimator());
            IndividualAttendanceReportListAdapter mAdapter = new IndividualAttendanceReportListAdapter(this, studentDetailsList);
            rvStudentStatusList.setAdapter(mAdapter);
        }

        // The charts are built even when the list is empty, so the summary still shows for a
        // report with no per-day rows.
        setupViewPager(individualAttendance);

    }

    @Override
    public void onFetchAttendanceReportFailure(String message) {
        // Shows either the server's message or the generic error string, depending on which path
        // in CallFetchAttendanceReportApi failed.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow enabled in onCreate closes this screen. The call still falls
        // through to the superclass.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
