/*
 * The user narrows a grade upload down to one activity through four cascading spinners: class,
 * section, test head and activity. onCreate reads the school, user and academic year ids and
 * registers the listeners. It then fetches the whole class tree in one request and fills the class
 * spinner. Each listener takes the child array of the chosen item, stores that item's id and fills
 * the next spinner, so the arrays and ids track the latest choice above them. The button sends the
 * section, test head and activity ids to the grade entry screen.
 */
package com.peltavio.marksModule.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.marksModule.models.request.FetchCSSTestHeadsForActivityInput;
import com.peltavio.marksModule.models.response.core.ClassDetailForActivity;
import com.peltavio.marksModule.models.response.core.GradeActivity;
import com.peltavio.marksModule.models.response.core.SectionForActivity;
import com.peltavio.marksModule.models.response.core.TestHeadForActivity;
import com.peltavio.marksModule.models.response.wrapper.FetchCSSTestHeadsForActivityOutput;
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

/**
 * The user picks a class, section, test head and activity; the button opens the activity's grade
 * entry. Opened from the Others menu.
 */
public class ActivityGradeUploadFilterActivity extends AppCompatActivity implements View.OnClickListener{
    Button btnFetchStudents;
    int academicYearId;
    /**
     * Set as side effects of the populate methods rather than read from the spinners at click
     * time; only selectedActivityId is set in onClick.
     */
    long schoolId, userId, selectedClassId, selectedClassSectionId, selectedActivityId, selectedTestHeadId;
    /**
     * Child arrays of the current choice at each level; null until first filled, which the
     * listeners check before indexing.
     */
    GradeActivity[] activities;
    ClassDetailForActivity[] classDetails;
    SectionForActivity[] sections;
    TestHeadForActivity[] testHeads;
    Spinner spnClassName, spnSectionName, spnActivityName, spnTestHeadName;
    private Dialog pdProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.marksheet__upload_activity_grades_filter);
        AppUtils.sharedpreferences = getSharedPreferences(AppUtils.USER_PREFERENCES, Context.MODE_PRIVATE);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.upload_activity_grades));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        }
        // initViews runs before the fetch so the listeners exist when the class adapter is set and
        // the cascade begins.
        initValues();
        initViews();
        fetchMarksUploadFilterData();
        FirebaseEvent.sendLogToFirebase(FirebaseEvent.firebaseAnalytics, this, this.getClass().getSimpleName(), "Upload Activity Grades");
    }

    private void initValues() {
        schoolId = SP.SCHOOL_ID();
        userId = SP.USER_ID();
        academicYearId = SP.ACADEMIC_YEAR_ID();
    }

    private void initViews() {
        spnClassName = (Spinner) findViewById(R.id.spnClassName);
        spnSectionName = (Spinner) findViewById(R.id.spnSectionName);
        spnTestHeadName = (Spinner) findViewById(R.id.spnTestHeadName);
        spnActivityName = (Spinner) findViewById(R.id.spnActivityName);
        btnFetchStudents = (Button) findViewById(R.id.btnFetchStudents);
        btnFetchStudents.setOnClickListener(this);
        spnClassName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Until the fetch has stored classDetails there is nothing to index, so a
                // selection then changes nothing.
                if (classDetails == null) {
                    return;
                }
                // position indexes classDetails directly because the class names were listed from
                // it in the same order; e.g. the third name shown is classDetails[2].
                List<String> sectionsNameList = populateSectionSpinner(classDetails[position]);
                ArrayAdapter dataAdapter = new ArrayAdapter(ActivityGradeUploadFilterActivity.this,
                        android.R.layout.simple_spinner_item, sectionsNameList);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // The section listener will index the sections array that populateSectionSpinner
                // has just replaced, so the two stay in step.
                spnSectionName.setAdapter(dataAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spnSectionName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (sections == null) {
                    return;
                }
                // Same pattern one level down: sections[position] supplies the test heads and
                // selectedClassSectionId.
                List<String> testHeadsNameList = populateTestHeadSpinner(sections[position]);
                ArrayAdapter dataAdapter = new ArrayAdapter(ActivityGradeUploadFilterActivity.this,
                        android.R.layout.simple_spinner_item, testHeadsNameList);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnTestHeadName.setAdapter(dataAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spnTestHeadName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (testHeads == null) {
                    return;
                }
                // testHeads[position] supplies the activities and selectedTestHeadId; the activity
                // spinner has no listener, and its choice is read only on click.
                List<String> activityList = populateActivitySpinner(testHeads[position]);
                ArrayAdapter dataAdapter = new ArrayAdapter(ActivityGradeUploadFilterActivity.this,
                        android.R.layout.simple_spinner_item, activityList);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnActivityName.setAdapter(dataAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * It sets selectedClassId and replaces sections, the array the section listener indexes next.
     */
    private List<String> populateSectionSpinner(ClassDetailForActivity classDetail) {
        selectedClassId = classDetail.getId();
        List<String> sectionsNameList = new ArrayList<>();
        sections = classDetail.getSectionForActivities();
        for (SectionForActivity section : sections) {
            sectionsNameList.add(section.getName());

        }
        return sectionsNameList;
    }

    /**
     * Sets selectedClassSectionId, which is later sent under "selectedClassSectionId", and
     * replaces testHeads.
     */
    private List<String> populateTestHeadSpinner(SectionForActivity section) {
        selectedClassSectionId = section.getId();
        List<String> testHeadsNameList = new ArrayList<>();
        testHeads = section.getTestHeadForActivities();
        for (TestHeadForActivity testHead : testHeads) {
            testHeadsNameList.add(testHead.getName());
        }
        return testHeadsNameList;
    }

    /**
     * Sets selectedTestHeadId and replaces activities, the array onClick indexes.
     */
    private List<String> populateActivitySpinner(TestHeadForActivity testHead) {
        selectedTestHeadId = testHead.getId();
        List<String> activitiesNameList = new ArrayList<>();
        activities = testHead.getActivities();
        for (GradeActivity activity : activities) {
            activitiesNameList.add(activity.getName());
        }
        return activitiesNameList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnFetchStudents:
                // With no activities loaded, or an empty list, the click does nothing.
                if (activities != null && activities.length > 0) {
                    // The spinner position matches the activities array because the names were
                    // listed from it in order; e.g. position 1 picks activities[1].
                    selectedActivityId = activities[spnActivityName.getSelectedItemPosition()].getId();
                    Intent intent = new Intent(ActivityGradeUploadFilterActivity.this, StudentActivityGradesDetailActivity.class);
                    // All three extras are longs, so the receiving screen must read them with
                    // getLongExtra; an int read would get its default instead.
                    intent.putExtra("selectedClassSectionId", selectedClassSectionId);
                    intent.putExtra("selectedTestHeadId", selectedTestHeadId);
                    intent.putExtra("selectedActivityId", selectedActivityId);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar's up arrow just closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Creates the dialog once and reuses it; it is not cancelable, so the user cannot dismiss it
     * while the fetch is pending.
     */
    public void showProgress() {
        if (pdProgress == null) {
            pdProgress = DialogHandler
                    .getInstance()
                    .createProgress(ActivityGradeUploadFilterActivity.this,
                            ActivityGradeUploadFilterActivity.this);
            pdProgress.setCancelable(false);
        }
        pdProgress.show();
    }

    public void hideProgress() {
        // Does nothing once the activity is finishing; otherwise it dismisses the dialog only if
        // the dialog exists and is showing, so a second call has no effect.
        if (isFinishing()) {
            return;
        }
        if (pdProgress != null) {
            if (pdProgress.isShowing()) {
                if (!isFinishing()) {
                    pdProgress.dismiss();
                }
            }
        }
    }

    private void fetchMarksUploadFilterData() {
        showProgress();
        // The request carries only the academic year, school and user ids read in initValues.
        FetchCSSTestHeadsForActivityInput fetchCSSTestHeadsForActivityInput = new FetchCSSTestHeadsForActivityInput();
        fetchCSSTestHeadsForActivityInput.setAcademicYearId(academicYearId);
        fetchCSSTestHeadsForActivityInput.setSchoolId(schoolId);
        fetchCSSTestHeadsForActivityInput.setUserId(userId);
        MarksRestClient.getInstance().getApiService().fetchClassSectionTestHeadForActivity(fetchCSSTestHeadsForActivityInput).enqueue(new Callback<FetchCSSTestHeadsForActivityOutput>() {
            @Override
            public void onResponse(Call<FetchCSSTestHeadsForActivityOutput> call, Response<FetchCSSTestHeadsForActivityOutput> response) {
                // The else branch covers both an HTTP error and a reply with isOk false: it shows
                // no_tests_found, hides the dialog and closes the screen.
                if (response.isSuccessful() && response.body().isOk()) {
                    classDetails = response.body().getClassDetails();
                    List<String> classNameList = populateClassNameSpinner(classDetails);
                    ArrayAdapter dataAdapter = new ArrayAdapter(ActivityGradeUploadFilterActivity.this,
                            android.R.layout.simple_spinner_item, classNameList);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // Setting this adapter starts the cascade through the class listener down to
                    // the activity spinner.
                    spnClassName.setAdapter(dataAdapter);
                    hideProgress();
                } else {
                    Toast.makeText(ActivityGradeUploadFilterActivity.this, App.getContext().getResources().getString(R.string.no_tests_found), Toast.LENGTH_SHORT).show();
                    hideProgress();
                    finish();
                }
            }

            // Builds the names in classDetails order, which the class listener relies on when it
            // indexes by position; the parameter is the same array just stored in the field.
            private List<String> populateClassNameSpinner(ClassDetailForActivity[] classDetails) {
                List<String> classNameList = new ArrayList<>();
                for (ClassDetailForActivity classDetail : classDetails) {
                    classNameList.add(classDetail.getName());
                }
                return classNameList;
            }

            @Override
            public void onFailure(Call<FetchCSSTestHeadsForActivityOutput> call, Throwable t) {
                // On a network failure only the dialog is hidden; unlike a refused reply, the
                // screen stays open with empty spinners.
                hideProgress();
            }
        });
    }
}
