/*
 * Loads an attendance report for one class section and subject over a date range taken from the
 * launching intent. It shows the report in a searchable, sortable list whose rows can be selected.
 * onCreate binds views and the toolbar first, reads the extras into a request object, then starts
 * a background fetch; the parsed result is stored in normalAttendanceReportList and shown by
 * populateReportList on the UI thread. Each report item carries its own selected flag, and the
 * select-all toggle, icon taps and long presses change those flags while keeping the select-all
 * view and reminder button in step. Tapping a row opens that student's attendance dashboard for
 * the same dates.
 */
package com.peltavio.attendanceModule.advanceAttendanceReport.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.attendanceModule.advanceAttendanceReport.adapters.AdvanceAttendanceReportAdapter;
import com.peltavio.attendanceModule.advanceAttendanceReport.model.response.core.AdvanceAttendanceReport;
import com.peltavio.attendanceModule.advanceAttendanceReport.server.ApiCallLegacy;
import com.peltavio.attendanceModule.normalAttendance.individualAttendenceReport.activitys.AttendenceReportDashBoardActivity;
import com.peltavio.attendanceModule.normalAttendance.serverss.JSONParser;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.FirebaseEvent;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AdvanceAttendanceReportActivity extends AppCompatActivity implements View.OnClickListener, AdvanceAttendanceReportAdapter.NormalAttendanceReportAdapterListener {

    private Toolbar toolbar;

    Bundle bundle;
    private String jsonData = null;
    /**
     * Request object sent to the report API; stays null when the activity starts without extras.
     */
    private AdvanceAttendanceReport studentAttendance = null;

    private int classId;
    private int classSectionId;
    private int classSectionSubjectId;

    private String startDate;
    private String endDate;

    /**
     * Static, so the next sort order carries over between instances in the same process: 0 means
     * the next tap on tvSort sorts by name, 1 means it sorts by roll number.
     */
    private static int sortBy;

    private RecyclerView rvStudentList;
    private Button btnSendReminder;
    private TextView cbSelecteAll;
    private TextView tvNoAttendance;
    private TextView tvSort;

    private TextView tvClassSection;
    private final static int SORT_BY_NAME = 0;
    private final static int SORT_BY_ROLL_NUMBER = 1;

    private MaterialSearchView searchView;

    /**
     * Parsed report rows, assigned by the background fetch and null until then. Selection flags
     * live on these items, and the adapter is built from this list.
     */
    List<AdvanceAttendanceReport> normalAttendanceReportList;
    AdvanceAttendanceReportAdapter normalAttendanceReportAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_attendance_report);
        initViews();
        setData();
        // Extras are read after initViews so tvClassSection is already bound when its text is set.
        bundle = getIntent().getExtras();
        if (bundle != null) {
            classId = bundle.getInt("selectedClassId");
            classSectionId = bundle.getInt("classSectionId");
            classSectionSubjectId = bundle.getInt("selectedclassSectionSubjectId");

            String className = bundle.getString("selectedClassName");
            String sectionName = bundle.getString("selectedSectionName");
            String subjectName = bundle.getString("selectedSubjectName");
            startDate = bundle.getString("startDate");
            endDate = bundle.getString("endDate");

            // The header reads as class, space, section, hyphen, subject, e.g. "5 A-Maths".
            tvClassSection.setText(String.format("%s %s-%s", className, sectionName, subjectName));

            // Ids are sent as strings; the dates are passed through exactly as received.
            studentAttendance = new AdvanceAttendanceReport(String.valueOf(classId), String.valueOf(classSectionId), String.valueOf(classSectionSubjectId), startDate, endDate);

        }
        // The fetch uses studentAttendance, so it must run after the extras are read.
        loadStudentListView();
        performOnClickEvents();
        logEventToFirebase();
    }

    private void logEventToFirebase() {
        FirebaseEvent.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        FirebaseEvent.sendLogToFirebase(FirebaseEvent.firebaseAnalytics, this, AdvanceAttendanceReportActivity.class.getSimpleName(), "ScreenView");
    }

    /**
     * Switches between the empty-state text and the list. With data it builds a fresh adapter and
     * layout manager on every call and only then attaches the search listener, so typing in the
     * search view has no effect before the first non-empty load.
     */
    private void populateReportList() {
        if (normalAttendanceReportList == null || normalAttendanceReportList.size() == 0) {
            tvNoAttendance.setVisibility(View.VISIBLE);
            rvStudentList.setVisibility(View.GONE);
        } else {
            tvNoAttendance.setVisibility(View.GONE);
            rvStudentList.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            rvStudentList.setLayoutManager(layoutManager);
            rvStudentList.setItemAnimator(new DefaultItemAnimator());
            normalAttendanceReportAdapter = new AdvanceAttendanceReportAdapter(this, normalAttendanceReportList, this);
            rvStudentList.setAdapter(normalAttendanceReportAdapter);
            searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Submitting a query only echoes it in a snackbar; filtering already happens
                    // as the text changes.
                    Snackbar.make(findViewById(R.id.container), App.getContext().getResources().getString(R.string.query) + ": " + query, Snackbar.LENGTH_LONG).show();
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Each keystroke refilters through the adapter.
                    normalAttendanceReportAdapter.filter(newText);
                    return false;
                }
            });
        }
    }


    /**
     * This method sets all the toolbar data
     */
    private void setData() {

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // The stock back arrow is tinted black with SRC_ATOP, which keeps the icon's shape and
            // replaces its colour.
            Drawable drawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
            drawable.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(drawable);
        }

        // searchView must be bound here because onCreateOptionsMenu and populateReportList both
        // use it.
        searchView = findViewById(R.id.search_view);
        searchView.setVoiceSearch(false);
        searchView.setCursorDrawable(R.drawable.custom_cursor);
    }


    private void performOnClickEvents() {
        btnSendReminder.setOnClickListener(this);
        cbSelecteAll.setOnClickListener(this);
        tvSort.setOnClickListener(this);
    }

    /**
     * This method initializes all the views
     */

    private void initViews() {
        rvStudentList = findViewById(R.id.rvStudentList);
        btnSendReminder = findViewById(R.id.btnSendReminder);
        toolbar = findViewById(R.id.toolbar);
        cbSelecteAll = findViewById(R.id.cbSelecteAll);
        tvNoAttendance = findViewById(R.id.tvNoAttendance);
        tvSort = findViewById(R.id.tvSort);
        tvClassSection = findViewById(R.id.tvClassSection);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate menu to add items to action bar if it is present.
        getMenuInflater().inflate(R.menu.select_diary_menu, menu);

        // Set item as SearchView
        MenuItem item = menu.findItem(R.id.action_search);
        // Links the search view to the toolbar's search item; this relies on setData having
        // already bound searchView in onCreate.
        searchView.setMenuItem(item);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSendReminder:
                break;
            case R.id.cbSelecteAll:
                // Flips the select-all view and shows the reminder button only when the view
                // becomes selected.
                if (cbSelecteAll.isSelected()) {
                    cbSelecteAll.setSelected(false);
                    btnSendReminder.setVisibility(View.GONE);
                } else {
                    cbSelecteAll.setSelected(true);
                    btnSendReminder.setVisibility(View.VISIBLE);
                }
                // Copies the new select-all state onto every item and refreshes the list; with a
                // null list only the toggle and the button change.
                if (normalAttendanceReportList != null) {
                    for (int i = 0; i < normalAttendanceReportList.size(); i++) {
                        if (cbSelecteAll.isSelected()) {
                            normalAttendanceReportList.get(i).setSelected(true);

                            checkIfAnyRowIsSelected();

                            btnSendReminder.setVisibility(View.VISIBLE);
                        } else {
                            normalAttendanceReportList.get(i).setSelected(false);
                            btnSendReminder.setVisibility(View.INVISIBLE);
                        }
                        normalAttendanceReportAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.tvSort:
                sortStudentReportList();
                break;
        }
    }

    @Override
    public void onIconClick(int position) {
        AdvanceAttendanceReport normalAttendanceReport = normalAttendanceReportList.get(position);
        if (normalAttendanceReport.isSelected()) {
            normalAttendanceReport.setSelected(false);
        } else {
            normalAttendanceReport.setSelected(true);
        }
        showHideReminderButton();
        markUnmarkCheckAllButton();
        normalAttendanceReportAdapter.notifyItemChanged(position);
    }

    @Override
    public void onRowClicked(int position) {
        AdvanceAttendanceReport normalAttendanceReport = normalAttendanceReportList.get(position);
        Intent intent = new Intent(this, AttendenceReportDashBoardActivity.class);
        intent.putExtra("studentId", normalAttendanceReport.getStudentID());
        intent.putExtra("classId", classId);
        intent.putExtra("classSectionId", classSectionId);
        intent.putExtra("startDate", startDate);
        intent.putExtra("endDate", endDate);
        startActivity(intent);
    }

    @Override
    public void onRowLongClicked(int position) {
        AdvanceAttendanceReport normalAttendanceReport = normalAttendanceReportList.get(position);
        if (normalAttendanceReport.isSelected()) {
            normalAttendanceReport.setSelected(false);
        } else {
            normalAttendanceReport.setSelected(true);
        }
        showHideReminderButton();
        markUnmarkCheckAllButton();
        normalAttendanceReportAdapter.notifyItemChanged(position);
    }


    /**
     * Keeps the select-all view in step with the items after a single row changes.
     */
    private void markUnmarkCheckAllButton() {
        if (checkIfAllAreSelected()) {
            cbSelecteAll.setSelected(true);
        } else {
            cbSelecteAll.setSelected(false);
        }
    }

    /**
     * This method check to that at leant one item is selected or not
     *
     * @return true if at least one item is selected
     */
    private boolean checkIfAnyRowIsSelected() {
        // Stops at the first selected item; an empty list gives false. The list must be non-null.
        for (int i = 0; i < normalAttendanceReportList.size(); i++) {
            if (normalAttendanceReportList.get(i).isSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * This method checks whether all the items are selected or not
     *
     * @return true if every item is selected
     */

    private boolean checkIfAllAreSelected() {
        // An empty list yields true, since no item fails the check.
        for (int i = 0; i < normalAttendanceReportList.size(); i++) {
            if (!normalAttendanceReportList.get(i).isSelected()) {
                return false;
            }
        }
        return true;
    }

    /**
     * This method shows and hides reminder button
     */

    private void showHideReminderButton() {
        // Hiding uses INVISIBLE here, so the button keeps its layout space.
        if (checkIfAnyRowIsSelected()) {
            btnSendReminder.setVisibility(View.VISIBLE);
        } else {
            btnSendReminder.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * This method will sort the students by name on one click and sort by roll number on other clicks
     */
    private void sortStudentReportList() {
        // Runs the order chosen by sortBy, then flips it, so successive taps sort by name, roll
        // number, name, and so on.
        switch (sortBy) {
            case SORT_BY_NAME:
                sortStudentsByName();
                break;
            case SORT_BY_ROLL_NUMBER:
                sortStudentsByRollNumber();
                break;
        }
        sortBy = 1 - sortBy;//switches between 0 to 1 and 1 to 0
    }

    /**
     * This method will sort the students by roll number
     */
    private void sortStudentsByRollNumber() {

        // Does nothing when there is no data yet.
        if (normalAttendanceReportList != null && normalAttendanceReportList.size() > 0) {

            Comparator<AdvanceAttendanceReport> comparator = new Comparator<AdvanceAttendanceReport>() {

                @Override
                public int compare(AdvanceAttendanceReport obj1, AdvanceAttendanceReport obj2) {
                    // obj2's value goes into s1 and obj1's into s2, and the result is b minus a,
                    // i.e. obj1's number minus obj2's, so rows sort in ascending roll order. E.g.
                    // with obj1 "3" and obj2 "10": a = 10, b = 3, the result is -7, so "3" comes
                    // first.
                    String s1 = obj2.getClassRollNo();
                    String s2 = obj1.getClassRollNo();
                    // Values rejected by AppUtils.stringNotEmpty count as roll number 0.
                    if (!AppUtils.stringNotEmpty(s1)) {
                        s1 = "0";
                    }
                    if (!AppUtils.stringNotEmpty(s2)) {
                        s2 = "0";
                    }
                    // Values that are not purely letters keep only their digits. For example
                    // "R-07" becomes "07" and then 7, "1.5" becomes "15", and "-" becomes "0".
                    // Values of letters only count as "0".
                    if (!s1.matches("[a-zA-Z]+")) {//string is not alphabatic
                        s1 = s1.replaceAll("[^0-9]", "");//removes everything other than digits
                        if (s1.isEmpty()) {//if after removal, string is now empty
                            s1 = "0";
                        }
                    } else {
                        s1 = "0";
                    }
                    if (!s2.matches("[a-zA-Z]+")) {//string is not alphabatic
                        s2 = s2.replaceAll("[^0-9]", "");//removes everything other than digits
                        if (s2.isEmpty()) {//if after removal, string is now empty
                            s2 = "0";
                        }
                    } else {
                        s2 = "0";
                    }
                    // Parsed as double so that digit strings longer than an int can hold still
                    // parse before the cap below.
                    double a = Double.parseDouble(s1);
                    double b = Double.parseDouble(s2);
                    if (a > Integer.MAX_VALUE) {//if certain string is greater than what we can hold in integer
                        a = Integer.MAX_VALUE - Math.random();//assign any random value
                    }
                    if (b > Integer.MAX_VALUE) {//if certain string is greater than what we can hold in integer
                        b = Integer.MAX_VALUE - Math.random();//assign any random value
                    }
                    // Comparing the truncated ints keeps equal numbers together, e.g. "07" and "7"
                    // both give 0.
                    return (int) b - (int) a;
                }
            };

            Collections.sort(normalAttendanceReportList, comparator);

            // Replays the list's layout animation, then redraws the rows in their new order.
            rvStudentList.startLayoutAnimation();
            normalAttendanceReportAdapter.notifyDataSetChanged();
        }

    }

    /**
     * This method will sort the students by name
     */
    private void sortStudentsByName() {

        // Skips sorting until an adapter exists with at least one item.
        if (normalAttendanceReportAdapter != null && normalAttendanceReportAdapter.getItemCount() > 0) {

            Comparator<AdvanceAttendanceReport> comparator = new Comparator<AdvanceAttendanceReport>() {

                @Override
                public int compare(AdvanceAttendanceReport obj1, AdvanceAttendanceReport obj2) {

                    // Case-insensitive ascending order, so "anu" sorts before "Bala".
                    return (obj1.getName().compareToIgnoreCase(obj2.getName()));
                }
            };

            Collections.sort(normalAttendanceReportList, comparator);

            rvStudentList.startLayoutAnimation();
            normalAttendanceReportAdapter.notifyDataSetChanged();
        }
    }


    private void loadStudentListView() {
        // Without a network connection nothing is fetched and the list stays null.
        if (AppUtils.isNetworkAvailable(this)) {
            AppUtils.showLoadingIndicatorDialog(true, App.getContext().getResources().getString(R.string.fetching_reports), this, false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The network call and parsing run off the main thread; the parsed list is
                        // then shown via runOnUiThread, since views may only be changed on the UI
                        // thread.
                        String reportJson = ApiCallLegacy.getClassAttedanceReport(studentAttendance);
                        normalAttendanceReportList = JSONParser.parseAdvanceClassSectionStudentsReport(reportJson);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                populateReportList();
                                AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.reports_fetched), AdvanceAttendanceReportActivity.this, true);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On failure the list field keeps its previous value and the loading
                        // dialog is closed with an error message.
                        AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.error_fetching_reports), AdvanceAttendanceReportActivity.this, false);
                    }
                }
            }).start();
            // Runs right after the thread starts, so while the fetch is pending it shows whatever
            // the list holds then, normally the empty-state text. The UI-thread callback repaints
            // once data arrives.
            populateReportList();
        }
    }
}
