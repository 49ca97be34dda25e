/*
 * Loads one subject's marks for every student of a class section and test head from the marks
 * service, shows them in an editable list, and sends the edits back. onCreate reads the ids from
 * shared preferences and the intent, finds the views, and then starts the fetch. The fetch
 * callback installs a StudentMarksAdapter over the returned array, and that adapter writes each
 * edit straight into the same array. uploadMarks later copies from that array into the upload
 * request. A non-cancelable progress dialog covers the fetch, and a successful upload closes the
 * screen.
 */
package com.peltavio.marksModule.activities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.marksModule.adapters.StudentMarksAdapter;
import com.peltavio.marksModule.models.request.FetchMarksByUserInput;
import com.peltavio.marksModule.models.request.UploadStudentMarksInput;
import com.peltavio.marksModule.models.response.core.StudentMarksDetail;
import com.peltavio.marksModule.models.response.wrapper.FetchMarksByUserOutput;
import com.peltavio.marksModule.server.MarksRestClient;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.FirebaseEvent;
import com.peltavio.utils.SP;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the students of one class section with their marks in one subject for one test head and
 * uploads the edited marks together. Started by MarksUploadFilterActivity.
 */
public class StudentMarksDetailActivity extends AppCompatActivity implements View.OnClickListener,
        StudentMarksAdapter.RecyclerViewStudentMarksAdapterListener {

    /**
     * Found once in initViews, which must run before any fetch callback touches these views.
     */
    RecyclerView rvStudentGrades;
    TextView txtNoStudentsFound;
    Button btnUploadGrades;

    /**
     * Context ids are read once in initValues: school, user and year come from SP, and class
     * section, test head and class-section-subject come from the intent extras.
     */
    long schoolId;
    long userId;
    int academicYearId;
    long selectedClassSectionId;
    long selectedTestHeadId;
    long selectedCSSId;

    /**
     * Created by the first showProgress call and reused by later calls.
     */
    private Dialog pdProgress;

    StudentMarksAdapter studentMarksAdapter;
    /**
     * Array returned by the fetch. The adapter holds this same array and writes edits into its
     * elements, so uploadMarks reads the teacher's current entries from here. It stays null until
     * a fetch succeeds.
     */
    StudentMarksDetail[] studentMarksDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.marksheet__student_activity_grades);
        // Assigns the shared static preferences handle before initValues reads the SP values.
        AppUtils.sharedpreferences = getSharedPreferences(AppUtils.USER_PREFERENCES, Context.MODE_PRIVATE);

        // The action bar may be absent depending on the theme, so it is configured only when
        // present.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.upload_marks));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        }
        // Order matters: the ids must be set before fetchStudents builds its request, and the
        // views must exist before its callback fills them.
        initValues();
        initViews();
        fetchStudents();
        FirebaseEvent.sendLogToFirebase(FirebaseEvent.firebaseAnalytics,this,this.getClass().getSimpleName(),"Upload Marks");
    }

    private void initValues() {
        schoolId = SP.SCHOOL_ID();
        userId = SP.USER_ID();
        academicYearId = SP.ACADEMIC_YEAR_ID();
        // A missing extra falls back to 0, and that 0 is sent as-is in both the fetch and upload
        // requests.
        selectedClassSectionId = getIntent().getLongExtra("selectedClassSectionId", 0);
        selectedTestHeadId = getIntent().getLongExtra("selectedTestHeadId", 0);
        selectedCSSId = getIntent().getLongExtra("selectedCSSId", 0);
    }

    private void initViews() {
        rvStudentGrades = (RecyclerView) findViewById(R.id.rvStudentGrades);
        txtNoStudentsFound = (TextView) findViewById(R.id.txtNoStudentsFound);
        btnUploadGrades = (Button) findViewById(R.id.btnUploadGrades);
        btnUploadGrades.setOnClickListener(this);
    }

    /**
     * Asynchronous: it shows the progress dialog, enqueues the fetch and returns at once. The
     * result arrives in the Retrofit callback on the main thread, where the list adapter is set
     * up.
     */
    private void fetchStudents() {

        showProgress();
        FetchMarksByUserInput fetchMarksByUserInput = prepareFetchMarksByUserInput();
        MarksRestClient.getInstance().getApiService()
                .fetchMarksByUser(fetchMarksByUserInput)
                .enqueue(new Callback<FetchMarksByUserOutput>() {
                    @Override
                    public void onResponse(Call<FetchMarksByUserOutput> call, Response<FetchMarksByUserOutput> response) {
                        // There are three outcomes. An ok body fills the list and shows the
                        // server's message. Any other response that still has a body shows only
                        // its message. A response with no body shows the generic error.
                        if (response.isSuccessful() && response.body().isOk()) {
                            setStudentMarksAdapter(response.body().getStudentMarksDetails());
                            Toast.makeText(StudentMarksDetailActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        } else if (response.body() != null) {
                            Toast.makeText(StudentMarksDetailActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(StudentMarksDetailActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                        // The dialog is hidden on every response path here, and in onFailure as
                        // well.
                        hideProgress();
                    }

                    @Override
                    public void onFailure(Call<FetchMarksByUserOutput> call, Throwable t) {
                        hideProgress();
                        Toast.makeText(StudentMarksDetailActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Keeps the array and wires a new adapter and layout manager over it. An empty array shows the
     * no-students text; a non-empty one hides that text and reveals the upload button. Example:
     * three students give three rows and a visible upload button.
     */
    private void setStudentMarksAdapter(StudentMarksDetail[] studentMarksDetails) {
        this.studentMarksDetails = studentMarksDetails;
        if (this.studentMarksDetails.length == 0) {
            txtNoStudentsFound.setVisibility(View.VISIBLE);
        } else {
            txtNoStudentsFound.setVisibility(View.GONE);
            btnUploadGrades.setVisibility(View.VISIBLE);
        }
        // The adapter gets the same array reference, not a copy, which is what lets edits reach
        // uploadMarks.
        studentMarksAdapter = new StudentMarksAdapter(studentMarksDetails, StudentMarksDetailActivity.this, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvStudentGrades.setLayoutManager(mLayoutManager);
        rvStudentGrades.setItemAnimator(new DefaultItemAnimator());
        rvStudentGrades.setAdapter(studentMarksAdapter);
    }

    /**
     * Gathers all six ids into the fetch request; the class-section-subject id narrows the marks
     * to one subject.
     */
    private FetchMarksByUserInput prepareFetchMarksByUserInput() {
        FetchMarksByUserInput fetchMarksByUserInput = new FetchMarksByUserInput();
        fetchMarksByUserInput.setAcademicYearId(academicYearId);
        fetchMarksByUserInput.setClassSectionId(selectedClassSectionId);
        fetchMarksByUserInput.setClassSectionSubjectId(selectedCSSId);
        fetchMarksByUserInput.setSchoolId(schoolId);
        fetchMarksByUserInput.setTestHeadId(selectedTestHeadId);
        fetchMarksByUserInput.setUserId(userId);
        return fetchMarksByUserInput;

    }

    @Override
    public void onClick(View v) {
        // Only the upload button is registered with this listener, in initViews.
        switch (v.getId()) {
            case R.id.btnUploadGrades:
                uploadMarks();
                break;
        }
    }

    /**
     * Builds the upload from the SP ids plus the intent's subject and test head ids, then sends
     * one entry per student in the current array. Unlike the fetch, this call shows no progress
     * dialog.
     */
    private void uploadMarks() {
        UploadStudentMarksInput uploadStudentMarksInput = new UploadStudentMarksInput();
        uploadStudentMarksInput.userId = SP.USER_ID();
        uploadStudentMarksInput.academicYearId = SP.ACADEMIC_YEAR_ID();
        uploadStudentMarksInput.classSectionSubjectId = selectedCSSId;
        uploadStudentMarksInput.testHeadId = selectedTestHeadId;
        uploadStudentMarksInput.schoolId = SP.SCHOOL_ID();

        // Each entry is a fresh StudentMarksDetail carrying just the student id and the marks
        // text, so name, roll number and full marks are left unset in the request. Example: two
        // rows with marks "45" and "38" become two entries with those strings.
        List<StudentMarksDetail> marksDetails = new ArrayList<>();
        for (StudentMarksDetail studentMarksDetailOuter : studentMarksDetails) {
            StudentMarksDetail studentMarksDetail = new StudentMarksDetail();
            studentMarksDetail.setStudentId(studentMarksDetailOuter.getStudentId());
            studentMarksDetail.setMarksObtained(studentMarksDetailOuter.getMarksObtained());
            marksDetails.add(studentMarksDetail);
        }
        uploadStudentMarksInput.marksDetails = marksDetails;

        MarksRestClient.getInstance().getApiService()
                .uploadMarksByUser(uploadStudentMarksInput)
                .enqueue(new Callback<JSONObject>() {
                    @Override
                    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                        // Any successful HTTP status counts as success and the body is not
                        // inspected. On success the screen closes with finish().
                        if (response.isSuccessful()) {
                            Toast.makeText(StudentMarksDetailActivity.this, App.getContext().getResources().getString(R.string.marks_upload_successful), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(StudentMarksDetailActivity.this, App.getContext().getResources().getString(R.string.marks_upload_error), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<JSONObject> call, Throwable t) {
                        Toast.makeText(StudentMarksDetailActivity.this, App.getContext().getResources().getString(R.string.marks_upload_error), Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Lazily builds a single dialog and makes it non-cancelable, so the back key cannot dismiss it
     * mid-request. Later calls reuse it and show it again.
     */
    public void showProgress() {

        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(this, this);
            pdProgress.setCancelable(false);
        }
        pdProgress.show();
    }

    /**
     * Skips dismissal once the activity is finishing, and dismisses only a dialog that exists and
     * is showing. Calling it twice, or before showProgress, therefore does nothing.
     */
    public void hideProgress() {
        if (!isFinishing()) {
            if (pdProgress != null && pdProgress.isShowing() && !isFinishing())
                pdProgress.dismiss();
        }
    }

    /**
     * Taps on a row image from the adapter only show a placeholder message.
     */
    @Override
    public void onImageClicked(int position) {
        Toast.makeText(this, App.getContext().getResources().getString(R.string.feature_coming_soon), Toast.LENGTH_SHORT).show();
    }
}
