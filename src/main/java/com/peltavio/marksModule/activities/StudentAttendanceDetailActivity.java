/*
 * Shows the attendance of one class section's students for a chosen test head and sends the edited
 * present and working days back to the server. onCreate reads school, user and academic year from
 * SP and the section and test head ids from the Intent, binds the views, and starts an
 * asynchronous fetch behind a progress dialog. The fetched array is kept in
 * studentAttendanceDetails and handed to the list adapter. The upload button builds its request
 * from that same array, so it depends on a completed fetch, and a successful upload finishes the
 * activity.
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
import com.peltavio.marksModule.adapters.StudentAttendanceAdapter;
import com.peltavio.marksModule.models.request.FetchAttendancesByUserInput;
import com.peltavio.marksModule.models.request.UploadStudentAttendanceInput;
import com.peltavio.marksModule.models.response.core.StudentAttendanceDetail;
import com.peltavio.marksModule.models.response.wrapper.FetchAttendancesByUserOutput;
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
 * Listens for the upload button's clicks and for image clicks reported by the attendance adapter.
 */
public class StudentAttendanceDetailActivity extends AppCompatActivity implements View.OnClickListener,
        StudentAttendanceAdapter.RecyclerViewStudentAttendanceAdapterListener {

    RecyclerView rvStudentGrades;
    TextView txtNoStudentsFound;
    Button btnUploadGrades;

    /**
     * Read from SP once in initValues and used to build the fetch request.
     */
    long schoolId;
    int userTypeId;
    long userId;
    int academicYearId;
    /**
     * Taken from Intent extras; an absent extra yields 0, which is sent as the id. Unlike the
     * grades screen, there is no activity id.
     */
    long selectedClassSectionId;
    long selectedTestHeadId;

    /**
     * Built on the first showProgress call and kept for reuse.
     */
    private Dialog pdProgress;

    StudentAttendanceAdapter studentAttendanceAdapter;

    /**
     * Array from the last successful fetch, null until one arrives; it is shared by the adapter
     * and uploadAttendance.
     */
    StudentAttendanceDetail[] studentAttendanceDetails;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.marksheet__student_attendances);
        // Assigns the static AppUtils.sharedpreferences to the private user-preferences file
        // before the SP reads in initValues.
        AppUtils.sharedpreferences = getSharedPreferences(AppUtils.USER_PREFERENCES, Context.MODE_PRIVATE);
        // A long toast tells the user the expected entry format, present days then total days,
        // before the list loads.
        Toast.makeText(this, "Please upload in the format of PRESENT DAYS - TOTAL DAYS.", Toast.LENGTH_LONG).show();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.upload_attendance));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        }
        // The ids must be loaded and the views bound before fetchStudents, because the request
        // uses the ids and the callback updates the views.
        initValues();
        initViews();
        fetchStudents();
        FirebaseEvent.sendLogToFirebase(FirebaseEvent.firebaseAnalytics,this,this.getClass().getSimpleName(),"Upload Attendance");
    }

    private void initValues() {
        schoolId = SP.SCHOOL_ID();
        userTypeId = SP.USER_TYPE_ID();
        userId = SP.USER_ID();
        academicYearId = SP.ACADEMIC_YEAR_ID();
        selectedClassSectionId = getIntent().getLongExtra("selectedClassSectionId", 0);
        selectedTestHeadId = getIntent().getLongExtra("selectedTestHeadId", 0);
    }

    private void initViews() {
        rvStudentGrades = (RecyclerView) findViewById(R.id.rvStudentGrades);
        txtNoStudentsFound = (TextView) findViewById(R.id.txtNoStudentsFound);
        btnUploadGrades = (Button) findViewById(R.id.btnUploadGrades);
        btnUploadGrades.setOnClickListener(this);
    }

    private void fetchStudents() {

        showProgress();
        FetchAttendancesByUserInput fetchAttendancesByUserInput = prepareFetchAttendancesByUserInput();
        MarksRestClient.getInstance().getApiService()
                .fetchAttendancesByUser(fetchAttendancesByUserInput)
                .enqueue(new Callback<FetchAttendancesByUserOutput>() {
                    @Override
                    public void onResponse(Call<FetchAttendancesByUserOutput> call, Response<FetchAttendancesByUserOutput> response) {
                        // Only this branch fills the list; the server's message is shown as a
                        // toast even on success.
                        if (response.isSuccessful() && response.body().isOk()) {
                            setStudentAttendanceAdapter(response.body().getStudentAttendanceDetails());
                            Toast.makeText(StudentAttendanceDetailActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        } else if (response.body() != null) {
                            Toast.makeText(StudentAttendanceDetailActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            // Error responses carry no parsed body
                            Toast.makeText(StudentAttendanceDetailActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                        // Dismisses the progress dialog after every response branch.
                        hideProgress();
                    }

                    @Override
                    public void onFailure(Call<FetchAttendancesByUserOutput> call, Throwable t) {
                        hideProgress();
                        Toast.makeText(StudentAttendanceDetailActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                });

    }


    private void setStudentAttendanceAdapter(StudentAttendanceDetail[] studentAttendanceDetails) {
        this.studentAttendanceDetails = studentAttendanceDetails;
        // An empty array (length 0) shows the no-students text. A non-empty one hides that text
        // and makes the upload button visible; this is the only place that reveals the button.
        if (this.studentAttendanceDetails.length == 0) {
            txtNoStudentsFound.setVisibility(View.VISIBLE);
        } else {
            txtNoStudentsFound.setVisibility(View.GONE);
            btnUploadGrades.setVisibility(View.VISIBLE);
        }
        // Each call attaches a new adapter built on the same array reference that the field keeps.
        studentAttendanceAdapter = new StudentAttendanceAdapter(studentAttendanceDetails, StudentAttendanceDetailActivity.this, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvStudentGrades.setLayoutManager(mLayoutManager);
        rvStudentGrades.setItemAnimator(new DefaultItemAnimator());
        rvStudentGrades.setAdapter(studentAttendanceAdapter);
    }

    /**
     * Fills the request from the session and selected ids; no activity id is involved for
     * attendance.
     */
    private FetchAttendancesByUserInput prepareFetchAttendancesByUserInput() {
        FetchAttendancesByUserInput fetchAttendancesByUserInput = new FetchAttendancesByUserInput();
        fetchAttendancesByUserInput.setAcademicYearId(academicYearId);
        fetchAttendancesByUserInput.setClassSectionId(selectedClassSectionId);
        fetchAttendancesByUserInput.setSchoolId(schoolId);
        fetchAttendancesByUserInput.setTestHeadId(selectedTestHeadId);
        fetchAttendancesByUserInput.setUserId(userId);
        return fetchAttendancesByUserInput;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.btnUploadGrades:
                uploadAttendance();
                break;


        }
    }

    /**
     * User, academic year and school are read again from SP; the test head comes from the Intent
     * value stored at startup.
     */
    private void uploadAttendance() {
        UploadStudentAttendanceInput uploadStudentAttendanceInput = new UploadStudentAttendanceInput();
        uploadStudentAttendanceInput.userId = SP.USER_ID();
        uploadStudentAttendanceInput.academicYearId = SP.ACADEMIC_YEAR_ID();
        uploadStudentAttendanceInput.testHeadId = selectedTestHeadId;
        uploadStudentAttendanceInput.schoolId = SP.SCHOOL_ID();

        List<StudentAttendanceDetail> attendanceDetails = new ArrayList<>();
        // Creates one new detail per fetched student with the id, present days and working days,
        // in array order; for example, 30 students yield 30 entries.
        for (StudentAttendanceDetail studentAttendanceDetailOuter : studentAttendanceDetails) {
            StudentAttendanceDetail studentAttendanceDetail = new StudentAttendanceDetail();
            studentAttendanceDetail.setStudentId(studentAttendanceDetailOuter.getStudentId());
            studentAttendanceDetail.setPresentDays(studentAttendanceDetailOuter.getPresentDays());
            studentAttendanceDetail.setWorkingDays(studentAttendanceDetailOuter.getWorkingDays());
            attendanceDetails.add(studentAttendanceDetail);
        }
        uploadStudentAttendanceInput.attendanceDetails = attendanceDetails;


        MarksRestClient.getInstance().getApiService()
                .uploadAttendanceByUser(uploadStudentAttendanceInput)
                .enqueue(new Callback<JSONObject>() {
                    @Override
                    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                        // An HTTP error saved nothing, so the screen stays open as on a failure.
                        if (response.isSuccessful()) {
                            Toast.makeText(StudentAttendanceDetailActivity.this, App.getContext().getResources().getString(R.string.attendance_upload_successful), Toast.LENGTH_SHORT).show();

                            // A successful upload closes the screen and returns to its launcher.
                            finish();
                        } else {
                            Toast.makeText(StudentAttendanceDetailActivity.this, App.getContext().getResources().getString(R.string.attendance_upload_error), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<JSONObject> call, Throwable t) {
                        // The screen stays open after a network failure, so the user can retry
                        // with the same edits.
                        Toast.makeText(StudentAttendanceDetailActivity.this, App.getContext().getResources().getString(R.string.attendance_upload_error), Toast.LENGTH_SHORT).show();
                    }
                });

    }

    public void showProgress() {

        // The dialog is created non-cancelable, so it stays up until the fetch callback dismisses
        // it.
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(this, this);
            pdProgress.setCancelable(false);
        }
        pdProgress.show();
    }


    public void hideProgress() {
        // Does nothing once the activity is finishing.
        if (!isFinishing()) {
            if (pdProgress != null && pdProgress.isShowing() && !isFinishing())
                pdProgress.dismiss();
        }
    }

    @Override
    public void onImageClicked(int position) {
        // Ignores the tapped position and only shows a coming-soon toast.
        Toast.makeText(this, App.getContext().getResources().getString(R.string.feature_coming_soon), Toast.LENGTH_SHORT).show();
    }
}
