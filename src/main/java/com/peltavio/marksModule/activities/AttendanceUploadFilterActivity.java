/*
 * Lets the user pick a class, section and test head from data fetched once from the marks server,
 * then opens the student attendance screen for that section and test head. onCreate reads the
 * school, user and academic year ids, wires the spinners and starts the fetch, whose response
 * fills the class spinner. Choosing a class fills the section spinner, and choosing a section
 * fills the test head spinner; each step replaces the array the next spinner was built from and
 * records the chosen id. Spinner positions index straight into these arrays, so an array and its
 * adapter must always be replaced together.
 */
package com.peltavio.marksModule.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.marksModule.models.request.FetchCSTestHeadsForAttendanceInput;
import com.peltavio.marksModule.models.response.core.ClassDetailForAttendance;
import com.peltavio.marksModule.models.response.core.SectionForAttendance;
import com.peltavio.marksModule.models.response.core.TestHeadForAttendance;
import com.peltavio.marksModule.models.response.wrapper.FetchCSTestHeadsForAttendanceOutput;
import com.peltavio.marksModule.server.MarksRestClient;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.FirebaseEvent;
import com.peltavio.utils.SP;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AttendanceUploadFilterActivity extends AppCompatActivity implements View.OnClickListener {
    Spinner spnClassName, spnSectionName, spnTestHeadName;
    Button btnFetchStudents;
    long schoolId;
    int userTypeId;
    long userId;
    int academicYearId;
    /**
     * Ids of the current choices. The class and section ids are set while the next spinner's
     * labels are built; the test head id is set only when the button is pressed.
     */
    long selectedTestHeadId;
    long selectedClassSectionId;
    long selectedClassId;
    /**
     * Each array holds exactly the items its spinner was built from, in the same order, and is
     * replaced whenever a selection higher up changes.
     */
    ClassDetailForAttendance[] classDetailForAttendances;
    TestHeadForAttendance[] testHeadForAttendances;
    SectionForAttendance[] sectionForAttendances;
    /**
     * Created on the first showProgress call and reused after that.
     */
    private Dialog pdProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.marksheet__upload_attendance_filter);
        // Points the static preferences handle in AppUtils at the private user preferences file.
        AppUtils.sharedpreferences = getSharedPreferences(AppUtils.USER_PREFERENCES, Context.MODE_PRIVATE);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.upload_attendance));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        }
        // Order matters: initValues fills the ids the request carries, and initViews binds the
        // spinners the response writes into, so both must run before the fetch.
        initValues();
        initViews();
        fetchMarksUploadFilterData();
        FirebaseEvent.sendLogToFirebase(FirebaseEvent.firebaseAnalytics,this,this.getClass().getSimpleName(),"Upload Attendance Grades");
    }

    private void initValues() {
        schoolId = SP.SCHOOL_ID();
        userTypeId = SP.USER_TYPE_ID();
        userId = SP.USER_ID();
        academicYearId = SP.ACADEMIC_YEAR_ID();
    }

    private void initViews() {
        spnClassName = (Spinner) findViewById(R.id.spnClassName);
        spnSectionName = (Spinner) findViewById(R.id.spnSectionName);
        spnTestHeadName = (Spinner) findViewById(R.id.spnTestHeadName);
        btnFetchStudents = (Button) findViewById(R.id.btnFetchStudents);
        btnFetchStudents.setOnClickListener(this);
        spnClassName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Stays null until the fetch succeeds, so selection events that arrive earlier are
                // ignored.
                if (classDetailForAttendances == null) return;
                // position maps straight into classDetailForAttendances because the class labels
                // keep the array order. Putting a new adapter on the section spinner makes it
                // report a selection again, which rebuilds the test-head list in turn.
                List<String> sectionNames = populateSectionSpinner(classDetailForAttendances[position]);
                final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(AttendanceUploadFilterActivity.this, android.R.layout.simple_spinner_item, sectionNames);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnSectionName.setAdapter(dataAdapter);
                // A class without sections selects no section, so the previous class's test heads
                // are cleared here.
                if (sectionNames.isEmpty()) {
                    spnTestHeadName.setAdapter(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spnSectionName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Null until a class has been chosen, so an early section event does nothing.
                if (sectionForAttendances == null) return;
                List<String> testHeadNames = populateTestHeadSpinner(sectionForAttendances[position]);
                final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(AttendanceUploadFilterActivity.this, android.R.layout.simple_spinner_item, testHeadNames);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnTestHeadName.setAdapter(dataAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Records the class id and replaces sectionForAttendances with this class's sections,
     * returning their names in array order. A class with an empty section array gives an empty
     * list.
     */
    private List<String> populateSectionSpinner(ClassDetailForAttendance classDetail) {
        selectedClassId = classDetail.getId();
        List<String> labels = new ArrayList<String>();
        sectionForAttendances = classDetail.getSectionForAttendances();
        for (SectionForAttendance section : sectionForAttendances) {
            labels.add(section.getName());
        }
        return labels;
    }

    /**
     * Records the section id and replaces testHeadForAttendances with this section's test heads,
     * returning their names in the same order as the array.
     */
    private List<String> populateTestHeadSpinner(SectionForAttendance section) {
        selectedClassSectionId = section.getId();
        List<String> labels = new ArrayList<String>();
        testHeadForAttendances = section.getTestHeadForAttendances();
        for (TestHeadForAttendance testHeadForAttendance : testHeadForAttendances) {
            labels.add(testHeadForAttendance.getName());
        }
        return labels;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.btnFetchStudents:
                // The spinner position indexes testHeadForAttendances directly, because the labels
                // were built from that array in the same order. This needs a section to have been
                // selected first, since that selection is what fills the array. With no test head
                // selected there is nothing to fetch.
                if (spnTestHeadName.getSelectedItemPosition() < 0) {
                    Toast.makeText(AttendanceUploadFilterActivity.this, App.getContext().getResources().getString(R.string.select_test_head), Toast.LENGTH_SHORT).show();
                    break;
                }
                selectedTestHeadId= testHeadForAttendances[spnTestHeadName.getSelectedItemPosition()].getId();
                Intent intent=new Intent(AttendanceUploadFilterActivity.this,StudentAttendanceDetailActivity.class);
                // The next screen receives only the section id and the test head id, both as long
                // extras.
                intent.putExtra("selectedClassSectionId",selectedClassSectionId);
                intent.putExtra("selectedTestHeadId",selectedTestHeadId);
                startActivity(intent);
        }

    }
    /**
     * The dialog is not cancelable, so it stays up until hideProgress runs on one of the request's
     * outcomes.
     */
    public void showProgress() {
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(this, this);
            pdProgress.setCancelable(false);
        }
        pdProgress.show();
    }

    /**
     * Skips the dismiss while the activity is finishing, so a dialog on a window being torn down
     * is left alone.
     */
    public void hideProgress() {
        if (!isFinishing()) {
            if (pdProgress != null && pdProgress.isShowing() && !isFinishing()) {
                pdProgress.dismiss();
            }
        }
    }
    /**
     * Sends the academic year, school and user ids and fills the class spinner from the reply.
     */
    private void fetchMarksUploadFilterData() {
        showProgress();
        FetchCSTestHeadsForAttendanceInput input = new FetchCSTestHeadsForAttendanceInput();
        input.setAcademicYearId(academicYearId);
        input.setSchoolId(schoolId);
        input.setUserId(userId);


        // enqueue runs the call in the background, and Retrofit on Android delivers the callbacks
        // on the main thread, so they can touch the views.
        MarksRestClient.getInstance().getApiService().fetchClassSectionTestHeadForAttendance(input).enqueue(new Callback<FetchCSTestHeadsForAttendanceOutput>() {
            @Override
            public void onResponse(Call<FetchCSTestHeadsForAttendanceOutput> call, Response<FetchCSTestHeadsForAttendanceOutput> response) {
                // Needs both an HTTP success and an ok flag in the body; any other reply only
                // hides the progress and leaves every spinner empty.
                if (response.isSuccessful() && response.body().isOk()) {
                    classDetailForAttendances = response.body().getClassDetailForAttendances();
                    List<String> classNames = populateClassNameSpinner(classDetailForAttendances);
                    final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(AttendanceUploadFilterActivity.this, android.R.layout.simple_spinner_item, classNames);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // Setting the adapter makes the spinner select position 0 when the list is not
                    // empty, which sets off the class, then section, then test head cascade.
                    spnClassName.setAdapter(dataAdapter);
                    hideProgress();
                } else {
                    hideProgress();
                }
            }
            // Keeps array order so that class spinner positions match classDetailForAttendances.
            private List<String> populateClassNameSpinner(ClassDetailForAttendance[] classDetailForAttendances) {
                List<String> labels = new ArrayList<String>();
                for (ClassDetailForAttendance classDetail : classDetailForAttendances) {
                    labels.add(classDetail.getName());
                }
                return labels;
            }

            @Override
            public void onFailure(Call<FetchCSTestHeadsForAttendanceOutput> call, Throwable t) {
                // A network failure only hides the progress; no message is shown and the spinners
                // stay empty.
                hideProgress();
            }
        });
    }
}
