/*
 * Shows the attendance record of one class section's students for a chosen test head and sends the
 * edited figures back to the server. onCreate reads the school, user and academic year from SP and
 * two selected ids from the launching Intent, binds the views, then fetches attendance
 * asynchronously behind a progress dialog. A successful fetch keeps the returned array in
 * studentAttendanceDetails and gives it to the list adapter. The upload button later walks that
 * same array to build its request, so an upload depends on a completed fetch, and a successful
 * upload closes the screen.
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
import com.peltavio.marksModule.adapters.StudentActivityGradesAdapter;
import com.peltavio.marksModule.models.request.FetchActivityGradesByUserInput;
import com.peltavio.marksModule.models.request.UploadStudentActivityGradeInput;
import com.peltavio.marksModule.models.response.core.StudentActivityGradeDetail;
import com.peltavio.marksModule.models.response.wrapper.FetchActivityGradesByUserOutput;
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
 * Serves as the click listener for the upload button and as the adapter's image-click listener.
 */
public class StudentActivityGradesDetailActivity extends AppCompatActivity implements View.OnClickListener,
        StudentActivityGradesAdapter.RecyclerViewStudentActivityGradesAdapterListener {

    RecyclerView rvStudentGrades;
    TextView txtNoStudentsFound;
    Button btnUploadGrades;

    /**
     * Session values are read from SP once in initValues and then used to build the fetch request.
     */
    long schoolId;
    int userTypeId;
    long userId;
    int academicYearId;
    /**
     * Ids picked on the launching screen, read from Intent extras; a missing extra becomes 0, and
     * 0 is sent to the server unchanged.
     */
    long selectedClassSectionId;
    long selectedTestHeadId;
    long selectedActivityId;

    /**
     * Created lazily on the first showProgress call and reused for later calls.
     */
    private Dialog pdProgress;

    StudentActivityGradesAdapter studentActivityGradesAdapter;
    /**
     * Holds the array from the last successful fetch and is null before it arrives; the adapter is
     * built on this array and uploadActivityGrades reads scores from it.
     */
    StudentActivityGradeDetail[] studentActivityGradeDetails;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.marksheet__student_activity_grades);
        // Points the static AppUtils.sharedpreferences at the private user-preferences file before
        // initValues reads the SP values.
        AppUtils.sharedpreferences = getSharedPreferences(AppUtils.USER_PREFERENCES, Context.MODE_PRIVATE);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.upload_activity_grades));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        }
        // initValues must run before fetchStudents because the request is built from those fields,
        // and initViews must run before it because the response callback changes the views.
        initValues();
        initViews();
        fetchStudents();
        FirebaseEvent.sendLogToFirebase(FirebaseEvent.firebaseAnalytics,this,this.getClass().getSimpleName(),"Upload Activity Grades");
    }

    private void initValues() {
        schoolId = SP.SCHOOL_ID();
        userTypeId = SP.USER_TYPE_ID();
        userId = SP.USER_ID();
        academicYearId = SP.ACADEMIC_YEAR_ID();
        selectedClassSectionId = getIntent().getLongExtra("selectedClassSectionId", 0);
        selectedTestHeadId = getIntent().getLongExtra("selectedTestHeadId", 0);
        selectedActivityId = getIntent().getLongExtra("selectedActivityId", 0);
    }

    private void initViews() {
        rvStudentGrades = (RecyclerView) findViewById(R.id.rvStudentGrades);
        txtNoStudentsFound = (TextView) findViewById(R.id.txtNoStudentsFound);
        btnUploadGrades = (Button) findViewById(R.id.btnUploadGrades);
        btnUploadGrades.setOnClickListener(this);
    }

    private void fetchStudents() {

        showProgress();
        FetchActivityGradesByUserInput fetchActivityGradesByUserInput = prepareFetchActivityGradesByUserInput();
        MarksRestClient.getInstance().getApiService()
                .fetchActivityGradesByUser(fetchActivityGradesByUserInput)
                .enqueue(new Callback<FetchActivityGradesByUserOutput>() {
                    @Override
                    public void onResponse(Call<FetchActivityGradesByUserOutput> call, Response<FetchActivityGradesByUserOutput> response) {
                        // Only this branch fills the list, and it still shows the server's message
                        // as a toast, even on success.
                        if (response.isSuccessful() && response.body().isOk()) {
                            setStudentActivityGradeAdapter(response.body().getStudentActivityGradeDetails());
                            Toast.makeText(StudentActivityGradesDetailActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        } else if (response.body() != null) {
                            Toast.makeText(StudentActivityGradesDetailActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            // Error responses carry no parsed body
                            Toast.makeText(StudentActivityGradesDetailActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                        // Runs after whichever of the three branches was taken, so the dialog is
                        // dismissed in every response case.
                        hideProgress();
                    }

                    @Override
                    public void onFailure(Call<FetchActivityGradesByUserOutput> call, Throwable t) {
                        hideProgress();
                        Toast.makeText(StudentActivityGradesDetailActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                });

    }


    private void setStudentActivityGradeAdapter(StudentActivityGradeDetail[] studentActivityGradeDetails) {
        this.studentActivityGradeDetails = studentActivityGradeDetails;
        // A length of 0 shows the no-students text and leaves the upload button's visibility
        // unchanged. A non-empty array hides that text and makes the upload button visible; this
        // is the only place that does so.
        if (this.studentActivityGradeDetails.length == 0) {
            txtNoStudentsFound.setVisibility(View.VISIBLE);
        } else {
            txtNoStudentsFound.setVisibility(View.GONE);
            btnUploadGrades.setVisibility(View.VISIBLE);
        }
        // A new adapter and layout manager are attached on each call. The adapter receives the
        // same array reference that the field keeps.
        studentActivityGradesAdapter = new StudentActivityGradesAdapter(studentActivityGradeDetails, StudentActivityGradesDetailActivity.this, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvStudentGrades.setLayoutManager(mLayoutManager);
        rvStudentGrades.setItemAnimator(new DefaultItemAnimator());
        rvStudentGrades.setAdapter(studentActivityGradesAdapter);
    }

    /**
     * Copies the session and selected ids into the request, including the activity id that ties
     * the grades to one activity.
     */
    private FetchActivityGradesByUserInput prepareFetchActivityGradesByUserInput() {
        FetchActivityGradesByUserInput fetchActivityGradesByUserInput = new FetchActivityGradesByUserInput();
        fetchActivityGradesByUserInput.setAcademicYearId(academicYearId);
        fetchActivityGradesByUserInput.setClassSectionId(selectedClassSectionId);
        fetchActivityGradesByUserInput.setActivityId(selectedActivityId);
        fetchActivityGradesByUserInput.setSchoolId(schoolId);
        fetchActivityGradesByUserInput.setTestHeadId(selectedTestHeadId);
        fetchActivityGradesByUserInput.setUserId(userId);
        return fetchActivityGradesByUserInput;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.btnUploadGrades:
                uploadActivityGrades();
                break;


        }
    }

    /**
     * User, academic year and school are read fresh from SP here, while the activity and test head
     * come from the Intent values stored at startup.
     */
    private void uploadActivityGrades() {
        UploadStudentActivityGradeInput uploadStudentActivityGradeInput = new UploadStudentActivityGradeInput();
        uploadStudentActivityGradeInput.userId = SP.USER_ID();
        uploadStudentActivityGradeInput.academicYearId = SP.ACADEMIC_YEAR_ID();
        uploadStudentActivityGradeInput.activityId = selectedActivityId;
        uploadStudentActivityGradeInput.testHeadId = selectedTestHeadId;
        uploadStudentActivityGradeInput.schoolId = SP.SCHOOL_ID();

        List<StudentActivityGradeDetail> scoreDetails = new ArrayList<>();
        // Builds one new detail per fetched student, carrying only the student id and current
        // score, in array order; for example, three fetched students produce three entries.
        for (StudentActivityGradeDetail studentActivityGradeDetailOuter : studentActivityGradeDetails) {
            StudentActivityGradeDetail studentActivityGradeDetail = new StudentActivityGradeDetail();
            studentActivityGradeDetail.setStudentId(studentActivityGradeDetailOuter.getStudentId());
            studentActivityGradeDetail.setScore(studentActivityGradeDetailOuter.getScore());
            scoreDetails.add(studentActivityGradeDetail);
        }
        uploadStudentActivityGradeInput.scoreDetails = scoreDetails;


        MarksRestClient.getInstance().getApiService()
                .uploadActivityGradesByUser(uploadStudentActivityGradeInput)
                .enqueue(new Callback<JSONObject>() {
                    @Override
                    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                        // An HTTP error saved nothing, so the screen stays open as on a failure.
                        if (response.isSuccessful()) {
                            Toast.makeText(StudentActivityGradesDetailActivity.this, App.getContext().getResources().getString(R.string.grade_upload_successful), Toast.LENGTH_SHORT).show();

                            // Closing the screen returns the user to the screen that launched it.
                            finish();
                        } else {
                            Toast.makeText(StudentActivityGradesDetailActivity.this, App.getContext().getResources().getString(R.string.grade_upload_error), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<JSONObject> call, Throwable t) {
                        // On a network failure the screen stays open with the edited scores, so
                        // the user can press upload again.
                        Toast.makeText(StudentActivityGradesDetailActivity.this, App.getContext().getResources().getString(R.string.grade_upload_error), Toast.LENGTH_SHORT).show();
                    }
                });

    }

    public void showProgress() {

        // The dialog is made non-cancelable, so the user cannot dismiss it while the fetch is
        // running.
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(this, this);
            pdProgress.setCancelable(false);
        }
        pdProgress.show();
    }


    public void hideProgress() {
        // Skips the dismiss when the activity is already finishing.
        if (!isFinishing()) {
            if (pdProgress != null && pdProgress.isShowing() && !isFinishing())
                pdProgress.dismiss();
        }
    }

    @Override
    public void onImageClicked(int position) {
        // Ignores the position and shows a coming-soon toast.
        Toast.makeText(this, App.getContext().getResources().getString(R.string.feature_coming_soon), Toast.LENGTH_SHORT).show();
    }
}
