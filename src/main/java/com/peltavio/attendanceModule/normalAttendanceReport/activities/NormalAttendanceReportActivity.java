/*
 * Shows one class section's attendance summary for a date range as a list of students, and lets
 * the user select students and send them an attendance reminder. onCreate reads the class, section
 * and dates from the launching intent, then asks CallNormalAttendanceListApi for the list. The
 * result comes back through onFetchNormalAttendanceListSuccess or
 * onFetchNormalAttendanceListFailure, and the success path builds the adapter and links the search
 * box to it. The activity and the adapter share normalAttendanceReportList, and each item's
 * selection flag lives on that list. Select-all, the reminder button, sorting and row taps all
 * read or change the list in place and then tell the adapter to redraw. Tapping a row opens the
 * per-student report for the same class and dates.
 */
package com.peltavio.attendanceModule.normalAttendanceReport.activities;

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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.attendanceModule.normalAttendance.individualAttendenceReport.activitys.AttendenceReportDashBoardActivity;
import com.peltavio.attendanceModule.normalAttendance.model.request.SendReminderRequest;
import com.peltavio.attendanceModule.normalAttendance.model.response.core.DefaultResponse;
import com.peltavio.attendanceModule.normalAttendanceReport.adapters.NormalAttendanceReportAdapter;
import com.peltavio.attendanceModule.normalAttendanceReport.model.response.core.NormalAttendanceReport;
import com.peltavio.attendanceModule.normalAttendanceReport.server.CallNormalAttendanceListApi;
import com.peltavio.attendanceModule.normalAttendanceReport.viewInterfaces.NormalAttendanceListView;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.FirebaseEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the view for the list request and as the adapter's row listener, so row taps come back
 * to onIconClick, onRowClicked and onRowLongClicked with a position that they use as an index into
 * normalAttendanceReportList.
 */
public class NormalAttendanceReportActivity extends AppCompatActivity implements View.OnClickListener,
        NormalAttendanceListView, NormalAttendanceReportAdapter.NormalAttendanceReportAdapterListener {
    private Button btnSendReminder;
    private RecyclerView rvStudentList;
    /**
     * Null until the list request succeeds. The adapter gets this same list object, so a sort or a
     * selection change made here is what the adapter shows after a notify call.
     */
    List<NormalAttendanceReport> normalAttendanceReportList;
    /**
     * Created only when the fetched list is non-empty, so it stays null if the list came back
     * empty or never arrived.
     */
    NormalAttendanceReportAdapter normalAttendanceReportAdapter;
    private MaterialSearchView searchView;
    private Toolbar toolbar;
    private TextView cbSelecteAll, tvNoAttendance, tvSort, tvClassSection;
    private int classId, classSectionId;
    // Shared across instances so the next sort toggles from the last one used
    private static int sortBy;
    Bundle bundle;
    private String jsonData = null;
    /**
     * Taken from the launching intent. They are passed unchanged to the list request, the
     * reminder's period text and the per-student screen.
     */
    private String startDate, endDate;

    /**
     * Values of sortBy. A tap on tvSort applies the order that sortBy names and then flips sortBy
     * to the other value.
     */
    private static final int SORT_BY_NAME = 0;
    private static final int SORT_BY_ROLL_NUMBER = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_attendance_report);

        // initViews must run first, because setData, the bundle block and performOnClickEvents use
        // the toolbar, tvClassSection and the buttons that it looks up.
        initViews();
        setData();
        // Without extras, the class and section ids stay 0 and the dates stay null, and the
        // request below is still made with those values.
        bundle = this.getIntent().getExtras();
        if (bundle != null) {
            classId = bundle.getInt("selectedClassId");
            classSectionId = bundle.getInt("classSectionId");
            String className = bundle.getString("selectedClassName");
            String sectionName = bundle.getString("selectedSectionName");
            startDate = bundle.getString("startDate");
            endDate = bundle.getString("endDate");
            tvClassSection.setText(String.format("%s %s", className, sectionName));
        }
        performOnClickEvents();

        // schoolId and academicYearId are stored as text and parsed here, so a missing key gives
        // "" and Integer.parseInt throws NumberFormatException. A school id of 0 skips the request
        // and leaves the list null.
        if (Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "")) != 0) {
            // Passing this activity as the NormalAttendanceListView means the outcome arrives
            // through onFetchNormalAttendanceListSuccess or onFetchNormalAttendanceListFailure.
            CallNormalAttendanceListApi.handleNormalAttendanceListRequest(Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "")), Integer.parseInt(AppUtils.sharedpreferences.getString("academicYearId", "")), classId, classSectionId, startDate, endDate, this);
        }
        logEventToFirebase();
    }

    private void logEventToFirebase() {
        // Stores the analytics instance in the shared FirebaseEvent field before the send call
        // reads it.
        FirebaseEvent.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        FirebaseEvent.sendLogToFirebase(FirebaseEvent.firebaseAnalytics, this, NormalAttendanceReportActivity.class.getSimpleName(), "ScreenView");
    }

    private void setData() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Tints the back arrow with SRC_ATOP, so the arrow keeps its shape but is drawn black.
            Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
            upArrow.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
        }
        // searchView has to be found here, before onCreateOptionsMenu attaches the search menu
        // item to it.
        searchView = findViewById(R.id.search_view);
        searchView.setVoiceSearch(false);
        searchView.setCursorDrawable(R.drawable.custom_cursor);
    }

    private void performOnClickEvents() {
        btnSendReminder.setOnClickListener(this);
        cbSelecteAll.setOnClickListener(this);
        tvSort.setOnClickListener(this);
    }

    private void initViews() {
        rvStudentList = findViewById(R.id.rvStudentList);
        btnSendReminder = findViewById(R.id.btnSendReminder);
        toolbar = findViewById(R.id.toolbar);
        cbSelecteAll = findViewById(R.id.cbSelecteAll);
        // cbSelecteAll is a TextView, not a CheckBox, so its checked state is kept through
        // isSelected and setSelected, which the click handlers toggle.
        cbSelecteAll.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.custom_check_box, 0);
        tvNoAttendance = findViewById(R.id.tvNoAttendance);
        tvSort = findViewById(R.id.tvSort);
        tvSort.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_sort, 0);
        tvClassSection = findViewById(R.id.tvClassSection);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.select_diary_menu, menu);

        // Links the toolbar's search item to MaterialSearchView so that tapping the item opens the
        // search bar.
        MenuItem item = menu.findItem(R.id.action_search);
        searchView.setMenuItem(item);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow simply finishes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSendReminder:
                sendReminderToSelectedStudents();
                break;

            // Flips the select-all state and then copies the new state to every row. Selecting
            // shows the reminder button only if there are rows, and clearing hides it.
            case R.id.cbSelecteAll:
                if (cbSelecteAll.isSelected()) {
                    cbSelecteAll.setSelected(false);
                    btnSendReminder.setVisibility(View.GONE);
                } else {
                    cbSelecteAll.setSelected(true);
                    // With no rows there is no one to remind.
                    btnSendReminder.setVisibility(normalAttendanceReportList != null && normalAttendanceReportList.size() > 0 ? View.VISIBLE : View.GONE);
                }
                // For a non-empty list, each row takes the select-all state and the list is
                // redrawn. The button ends VISIBLE when selecting and INVISIBLE when clearing.
                if (normalAttendanceReportList != null && normalAttendanceReportList.size() > 0) {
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

    /**
     * Builds one reminder entry for each selected row, holding the student's attendance percentage
     * and the period text "startDate-endDate", and sends all the entries in a single request.
     */
    private void sendReminderToSelectedStudents() {
        SendReminderRequest sendReminderRequest = new SendReminderRequest();
        List<SendReminderRequest.Student> studentList = new ArrayList<>();
        for (NormalAttendanceReport report : normalAttendanceReportList) {
            if (report.isSelected()) {
                // Stays 0 when a student has no present, late or absent days, which also keeps the
                // division below from dividing by zero.
                double percentage = 0;
                if ((Integer.parseInt(report.getPresentDays()) + Integer.parseInt(report.getLateDays()) + Integer.parseInt(report.getAbsentDays())) > 0) {
                    // Late days count as attended. The division is on ints, so the result is
                    // truncated: 2 present, 1 late and 1 absent give 300 / 4 = 75, while 2 present
                    // and 1 absent give 200 / 3 = 66. Each count is a string and must parse as an
                    // integer.
                    percentage = ((Integer.parseInt(report.getPresentDays()) + Integer.parseInt(report.getLateDays())) * 100) / (Integer.parseInt(report.getPresentDays()) + Integer.parseInt(report.getLateDays()) + Integer.parseInt(report.getAbsentDays()));
                }
                SendReminderRequest.Student student = new SendReminderRequest.Student(report.getUserId(), percentage, startDate + "-" + endDate);
                studentList.add(student);
            }
        }
        sendReminderRequest.setSchoolId(Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "")));
        sendReminderRequest.setStudentDetails(studentList);
        // Retrofit sends the request asynchronously, and on Android its callbacks run on the main
        // thread, so they can show toasts and change views.
        PeltavioRestClient.getInstance().getApiService().sendReminder(sendReminderRequest).enqueue(new Callback<DefaultResponse>() {
            @Override
            public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                if (response.isSuccessful()) {
                    DefaultResponse defaultResponse = response.body();
                    // Only an ok body shows the server message and clears the selection. A
                    // successful HTTP reply whose body is not ok shows nothing and leaves the
                    // selection as it was.
                    if (defaultResponse.isOk()) {
                        Toast.makeText(NormalAttendanceReportActivity.this, defaultResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        // Clearing the selection after a sent reminder means a second tap does not
                        // remind the same students again.
                        unSelectAllStudents();
                    }
                } else {
                    Toast.makeText(NormalAttendanceReportActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<DefaultResponse> call, Throwable t) {
                // A network or conversion failure shows the same generic message as an HTTP error.
                Toast.makeText(NormalAttendanceReportActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Brings the rows, the select-all box and the button back into agreement: no row selected, box
     * cleared and button hidden.
     */
    private void unSelectAllStudents() {
        btnSendReminder.setVisibility(View.GONE);
        cbSelecteAll.setSelected(false);
        for (NormalAttendanceReport report : normalAttendanceReportList) {
            report.setSelected(false);
        }
        normalAttendanceReportAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFetchNormalAttendanceListSuccess(List<NormalAttendanceReport> normalAttendanceReportList) {
        // Keeps the list returned by the request. The adapter receives this same instance, so
        // later sorts and selection changes act on the rows it displays.
        this.normalAttendanceReportList = normalAttendanceReportList;
        if (this.normalAttendanceReportList != null && this.normalAttendanceReportList.size() != 0) {

            tvNoAttendance.setVisibility(View.GONE);
            rvStudentList.setVisibility(View.VISIBLE);

            // The layout manager, animator, adapter and search listener are set up only for a
            // non-empty list. An empty list gets none of them and shows the empty-state text
            // instead.
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
            rvStudentList.setLayoutManager(mLayoutManager);
            rvStudentList.setItemAnimator(new DefaultItemAnimator());
            normalAttendanceReportAdapter = new NormalAttendanceReportAdapter(this, this.normalAttendanceReportList, this);
            rvStudentList.setAdapter(normalAttendanceReportAdapter);

            searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    normalAttendanceReportAdapter.filter(newText);
                    return false;
                }
            });
        } else {
            tvNoAttendance.setVisibility(View.VISIBLE);
            rvStudentList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFetchNormalAttendanceListFailure(String errorMessage) {
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * Toggles one row's selection, updates the reminder button and the select-all box from the
     * whole list, and then redraws only that row.
     */
    @Override
    public void onIconClick(int position) {
        NormalAttendanceReport report = normalAttendanceReportList.get(position);
        if (report.isSelected()) {
            report.setSelected(false);
        } else {
            report.setSelected(true);
        }
        showHideReminderButton();
        markUnmarkCheckAllButton();
        normalAttendanceReportAdapter.notifyItemChanged(position);
    }

    /**
     * Opens the per-student report. The student id is sent as a string, while the class and
     * section ids stay ints.
     */
    @Override
    public void onRowClicked(int position) {
        NormalAttendanceReport report = normalAttendanceReportList.get(position);
        Intent intent = new Intent(this, AttendenceReportDashBoardActivity.class);
        intent.putExtra("studentId", "" + report.getUserId());
        intent.putExtra("classId", classId);
        intent.putExtra("classSectionId", classSectionId);
        intent.putExtra("startDate", startDate);
        intent.putExtra("endDate", endDate);
        startActivity(intent);
    }

    /**
     * A long press toggles selection exactly as a tap on the row icon does.
     */
    @Override
    public void onRowLongClicked(int position) {
        NormalAttendanceReport report = normalAttendanceReportList.get(position);
        if (report.isSelected()) {
            report.setSelected(false);
        } else {
            report.setSelected(true);
        }
        showHideReminderButton();
        markUnmarkCheckAllButton();
        normalAttendanceReportAdapter.notifyItemChanged(position);
    }

    /**
     * The select-all box is checked only when every row is selected. With an empty list,
     * checkIfAllAreSelected returns true.
     */
    private void markUnmarkCheckAllButton() {
        if (checkIfAllAreSelected())
            cbSelecteAll.setSelected(true);
        else
            cbSelecteAll.setSelected(false);
    }

    /**
     * Returns true at the first selected row, and false for an empty list.
     */
    private boolean checkIfAnyRowIsSelected() {
        for (int i = 0; i < normalAttendanceReportList.size(); i++) {
            if (normalAttendanceReportList.get(i).isSelected()) {
                return true;
            }
        }
        return false;
    }

    private boolean checkIfAllAreSelected() {
        for (int i = 0; i < normalAttendanceReportList.size(); i++) {
            if (!normalAttendanceReportList.get(i).isSelected()) {
                return false;
            }
        }
        return true;
    }

    /**
     * INVISIBLE keeps the button's space in the layout, unlike the GONE used elsewhere in this
     * class.
     */
    private void showHideReminderButton() {
        if (checkIfAnyRowIsSelected()) {
            btnSendReminder.setVisibility(View.VISIBLE);
        } else
            btnSendReminder.setVisibility(View.INVISIBLE);
    }

    /**
     * Applies the order that sortBy names and then flips it with 1 - sortBy, so 0 becomes 1 and 1
     * becomes 0. Taps therefore alternate between name and roll number, starting with name. The
     * flip happens even when nothing was sorted.
     */
    private void sortStudentReportList() {
        switch (sortBy) {
            case SORT_BY_NAME:
                sortStudentsByName();
                break;
            case SORT_BY_ROLL_NUMBER:
                sortStudentsByRollNumber();
                break;
        }
        sortBy = 1 - sortBy;
    }

    /**
     * Sorts ascending by the numeric part of each roll number. It works on
     * normalAttendanceReportList directly and does nothing if that list is null or empty.
     */
    private void sortStudentsByRollNumber() {
        if (normalAttendanceReportList != null && normalAttendanceReportList.size() > 0) {
            Comparator<NormalAttendanceReport> comparator = new Comparator<NormalAttendanceReport>() {
                @Override
                public int compare(NormalAttendanceReport attendanceClassReport, NormalAttendanceReport otherReport) {
                    // The first argument's roll goes into roll2 and the second argument's roll
                    // into roll1, so seqId1 - seqId is first minus second. For rolls 3 and 10 this
                    // gives -7, which puts 3 first.
                    String roll1 = otherReport.getClassRollNo();
                    String roll2 = attendanceClassReport.getClassRollNo();
                    // A roll that AppUtils.stringNotEmpty rejects counts as 0. A roll that is not
                    // letters only keeps just its digits: "12A" becomes 12, "A-1" becomes 1, and
                    // "--" becomes 0. A roll of letters only counts as 0.
                    roll1 = AppUtils.stringNotEmpty(roll1) ? roll1 : "0";
                    roll2 = AppUtils.stringNotEmpty(roll2) ? roll2 : "0";

                    if (!(roll1.matches("[a-zA-Z]+"))) {
                        roll1 = roll1.replaceAll("[^0-9]", "");
                        roll1 = roll1.isEmpty() ? "0" : roll1;
                    } else {
                        roll1 = "0";
                    }
                    if (!(roll2.matches("[a-zA-Z]+"))) {
                        roll2 = roll2.replaceAll("[^0-9]", "");
                        roll2 = roll2.isEmpty() ? "0" : roll2;
                    } else {
                        roll2 = "0";
                    }
                    double seqId = Double.parseDouble(roll1);
                    // A number above Integer.MAX_VALUE is pulled just below it, so the int cast
                    // below gives Integer.MAX_VALUE or one less than it.
                    seqId = seqId > Integer.MAX_VALUE ? Integer.MAX_VALUE - Math.random() : seqId;
                    double seqId1 = Double.parseDouble(roll2);
                    seqId1 = seqId1 > Integer.MAX_VALUE ? Integer.MAX_VALUE - Math.random() : seqId1;
                    return (int) seqId1 - (int) seqId;
                }
            };
            // Sorts the shared list in place, replays the RecyclerView's layout animation and
            // redraws every row.
            Collections.sort(normalAttendanceReportList, comparator);
            rvStudentList.startLayoutAnimation();
            normalAttendanceReportAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Orders rows by name, ignoring case. The adapter check works as the guard because the adapter
     * exists only when the fetched list was non-empty.
     */
    private void sortStudentsByName() {
        if (normalAttendanceReportAdapter != null && normalAttendanceReportAdapter.getItemCount() > 0) {
            Comparator<NormalAttendanceReport> comparator = new Comparator<NormalAttendanceReport>() {
                @Override
                public int compare(NormalAttendanceReport c1, NormalAttendanceReport c2) {
                    return c1.getName().compareToIgnoreCase(c2.getName());
                }
            };
            Collections.sort(normalAttendanceReportList, comparator);
            rvStudentList.startLayoutAnimation();
            normalAttendanceReportAdapter.notifyDataSetChanged();
        }
    }


}
