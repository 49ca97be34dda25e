/*
 * Lets a user narrow a marks upload down to one class, section, test head and subject, then opens
 * StudentMarksDetailActivity for that choice. onCreate reads ids from SP, wires four spinners and
 * fetches the whole class tree in one request. The spinners cascade: selecting an item stores its
 * id and its child array in fields and fills the next spinner, whose listener indexes that array
 * by position. Setting an adapter with items makes a spinner select its first entry, so filling
 * the class spinner runs the chain down to subjects. The button then reads the subjects array at
 * the subject spinner's position to pick the subject id.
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
import com.peltavio.marksModule.models.request.FetchCSSTestHeadsInput;
import com.peltavio.marksModule.models.response.core.ClassDetail;
import com.peltavio.marksModule.models.response.core.Section;
import com.peltavio.marksModule.models.response.core.Subject;
import com.peltavio.marksModule.models.response.core.TestHead;
import com.peltavio.marksModule.models.response.wrapper.FetchCSSTestHeadsOutput;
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

public class MarksUploadFilterActivity extends AppCompatActivity implements View.OnClickListener{
    Button btnFetchStudents;
    int academicYearId;
    /**
     * Ids of the current selections, each written by the populate method for its level.
     * selectedCSSId is set only when the button is pressed.
     */
    long schoolId, userId, selectedClassId, selectedClassSectionId, selectedCSSId, selectedTestHeadId;
    /**
     * Child arrays for the current selection at each level. Each stays null until its parent level
     * is first selected, which the listeners check before indexing.
     */
    Subject[] subjects;
    ClassDetail[] classDetails;
    Section[] sections;
    TestHead[] testHeads;
    Spinner spnClassName, spnSectionName, spnSubjectName, spnTestHeadName;
    int userTypeId;
    /**
     * Progress dialog, created on the first showProgress call and reused after that.
     */
    private Dialog pdProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.marksheet__upload_marks_filter);
        // This reassigns the static preferences handle in AppUtils.
        AppUtils.sharedpreferences = getSharedPreferences(AppUtils.USER_PREFERENCES, Context.MODE_PRIVATE);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.upload_marks));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        }
        initValues();
        initViews();
        fetchMarksUploadFilterData();
        FirebaseEvent.sendLogToFirebase(FirebaseEvent.firebaseAnalytics, this, this.getClass().getSimpleName(), "Upload Marks");
    }

    /**
     * Must run before fetchMarksUploadFilterData, which sends these ids.
     */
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
        spnSubjectName = (Spinner) findViewById(R.id.spnSubjectName);
        btnFetchStudents = (Button) findViewById(R.id.btnFetchStudents);
        btnFetchStudents.setOnClickListener(this);

        spnClassName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Ignores a selection event that arrives before the class data has loaded.
                if (classDetails == null) {
                    return;
                }
                // The position indexes classDetails directly because the class spinner's names
                // were built from it in the same order.
                List<String> sectionsNameList = populateSectionSpinner(classDetails[position]);
                ArrayAdapter dataAdapter = new ArrayAdapter(MarksUploadFilterActivity.this,
                        android.R.layout.simple_spinner_item, sectionsNameList);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnSectionName.setAdapter(dataAdapter);
                // A class without sections selects no section, so the previous class's test heads
                // and subjects are cleared here.
                if (sectionsNameList.isEmpty()) {
                    spnTestHeadName.setAdapter(null);
                    spnSubjectName.setAdapter(null);
                }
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
                // Writes selectedClassSectionId and replaces testHeads, which the test head
                // listener then indexes.
                List<String> testHeadsNameList = populateTestHeadSpinner(sections[position]);
                ArrayAdapter dataAdapter = new ArrayAdapter(MarksUploadFilterActivity.this,
                        android.R.layout.simple_spinner_item, testHeadsNameList);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnTestHeadName.setAdapter(dataAdapter);
                // A section without test heads selects none, so the previous subjects are cleared.
                if (testHeadsNameList.isEmpty()) {
                    spnSubjectName.setAdapter(null);
                }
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
                // Writes selectedTestHeadId and replaces subjects, which the button handler reads.
                List<String> subjectList = populateSubjectSpinner(testHeads[position]);
                ArrayAdapter dataAdapter = new ArrayAdapter(MarksUploadFilterActivity.this,
                        android.R.layout.simple_spinner_item, subjectList);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnSubjectName.setAdapter(dataAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Records the class id, replaces the shared sections array with this class's sections, and
     * returns their names in the same order, so a spinner position indexes sections directly.
     */
    private List<String> populateSectionSpinner(ClassDetail classDetail) {
        selectedClassId = classDetail.getId();
        List<String> sectionsNameList = new ArrayList<>();
        sections = classDetail.getSections();
        for (Section section : sections) {
            sectionsNameList.add(section.getName());

        }
        return sectionsNameList;
    }

    /**
     * Same pattern one level down: records the section id and replaces testHeads.
     */
    private List<String> populateTestHeadSpinner(Section section) {
        selectedClassSectionId = section.getId();
        List<String> testHeadsNameList = new ArrayList<>();
        testHeads = section.getTestHeads();
        for (TestHead testHead : testHeads) {
            testHeadsNameList.add(testHead.getName());
        }
        return testHeadsNameList;
    }

    /**
     * A test head with no subjects yields an empty list, which leaves the subject spinner with no
     * selection.
     */
    private List<String> populateSubjectSpinner(TestHead testHead) {
        selectedTestHeadId = testHead.getId();
        List<String> subjectsNameList = new ArrayList<>();
        subjects = testHead.getSubjects();
        for (Subject subject : subjects) {
            subjectsNameList.add(subject.getName());
        }
        return subjectsNameList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnFetchStudents:
                // Open the student marks screen for the selected subject, if one is selected
                if (subjects != null && spnSubjectName.getSelectedItemPosition() >= 0) {
                    // Reached only with a real selection. A spinner with no adapter or no items
                    // reports position -1, which the check rejects, so subjects left over from an
                    // earlier test head are not used.
                    selectedCSSId = subjects[spnSubjectName.getSelectedItemPosition()].getId();
                    // The next screen receives only the section, test head and subject ids;
                    // academic year and school come from SP there if needed.
                    Intent studentMarksFetchRequestIntent = new Intent(MarksUploadFilterActivity.this, StudentMarksDetailActivity.class);
                    studentMarksFetchRequestIntent.putExtra("selectedClassSectionId", selectedClassSectionId);
                    studentMarksFetchRequestIntent.putExtra("selectedTestHeadId", selectedTestHeadId);
                    studentMarksFetchRequestIntent.putExtra("selectedCSSId", selectedCSSId);
                    startActivity(studentMarksFetchRequestIntent);
                }
                break;
        }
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

    /**
     * Creates the progress dialog once, non-cancellable so the back key cannot dismiss it, and
     * reuses it on later calls.
     */
    public void showProgress() {
        if (pdProgress == null) {
            pdProgress = DialogHandler
                    .getInstance()
                    .createProgress(MarksUploadFilterActivity.this,
                            MarksUploadFilterActivity.this);
            pdProgress.setCancelable(false);
        }
        pdProgress.show();
    }

    /**
     * Does nothing while the activity is finishing, and dismisses the dialog only if it exists and
     * is showing.
     */
    public void hideProgress() {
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


    /**
     * Sends the academic year, school and user ids and fills the class spinner from the reply. The
     * progress dialog is shown first and hidden on every outcome.
     */
    private void fetchMarksUploadFilterData() {
        showProgress();
        FetchCSSTestHeadsInput fetchCSSTestHeadsInput = new FetchCSSTestHeadsInput();
        fetchCSSTestHeadsInput.setAcademicYearId(academicYearId);
        fetchCSSTestHeadsInput.setSchoolId(schoolId);
        fetchCSSTestHeadsInput.setUserId(userId);
        MarksRestClient.getInstance().getApiService().fetchClassSectionSubjectTestHeadsForUser(fetchCSSTestHeadsInput).enqueue(new Callback<FetchCSSTestHeadsOutput>() {
            @Override
            public void onResponse(Call<FetchCSSTestHeadsOutput> call, Response<FetchCSSTestHeadsOutput> response) {
                // A non-successful response, or a body that does not report ok, shows a toast and
                // closes the screen. A network failure below only hides the progress dialog and
                // leaves the spinners empty.
                if (response.isSuccessful() && response.body().isOk()) {
                    classDetails = response.body().getClassDetails();
                    List<String> classNameList = populateClassNameSpinner(classDetails);
                    ArrayAdapter dataAdapter = new ArrayAdapter(MarksUploadFilterActivity.this,
                            android.R.layout.simple_spinner_item, classNameList);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // Setting this adapter starts the cascade that fills sections, test heads and
                    // subjects.
                    spnClassName.setAdapter(dataAdapter);
                    hideProgress();
                } else {
                    Toast.makeText(MarksUploadFilterActivity.this, "No Tests found.", Toast.LENGTH_SHORT).show();
                    hideProgress();
                    finish();
                }
            }

            // Returns the class names in array order, so the class spinner's positions line up
            // with classDetails.
            private List<String> populateClassNameSpinner(ClassDetail[] classDetails) {
                List<String> classNameList = new ArrayList<>();
                for (ClassDetail classDetail : classDetails) {
                    classNameList.add(classDetail.getName());
                }
                return classNameList;
            }

            @Override
            public void onFailure(Call<FetchCSSTestHeadsOutput> call, Throwable t) {
                hideProgress();
            }
        });
    }
}
