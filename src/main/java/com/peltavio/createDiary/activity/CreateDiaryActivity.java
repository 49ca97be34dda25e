/*
 * Runs a two-step server flow: the create button first checks the trimmed name, and only an ok
 * reply from that check triggers the create request. Member ids and counts live in shared
 * preferences, not in this activity. So onResume rereads the counts each time a picker screen
 * returns, and createDiary reads the id strings only at send time. On success the diary is stored
 * locally and the picks are cleared before the screen closes; on failure the picks stay for
 * another try.
 */
package com.peltavio.createDiary.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.createDiary.model.request.CreateCustomGroupRequest;
import com.peltavio.createDiary.model.response.wrapper.CreateDiaryResponse;
import com.peltavio.createDiary.studentParentList.activity.StudentParentActivity;
import com.peltavio.createDiary.teacherList.activity.TeacherListActivity;
import com.peltavio.createDiary.validateDiaryName.server.model.request.ValidateDiaryNameRequest;
import com.peltavio.createDiary.validateDiaryName.server.model.response.wrapper.ValidateDiaryResponse;
import com.peltavio.databaseHelper.models.Group;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.utils.AppPrivilegeConstants;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.SP;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Creates a custom diary: a name checked with the server, members picked with StudentParentActivity
 * and TeacherListActivity (which hand their picks back through the CREATE_DIARY_* preferences).
 */
public class CreateDiaryActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText etDiaryName, etDiaryDescription;
    private TextView tvAddStudents, tvAddTeachers;
    /**
     * Created once in onCreate, so clearSelection must not run before that.
     */
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_diary);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        etDiaryName = (EditText) findViewById(R.id.etDiaryName);
        etDiaryDescription = (EditText) findViewById(R.id.etDiaryDescription);
        tvAddStudents = (TextView) findViewById(R.id.tvAddStudents);
        tvAddTeachers = (TextView) findViewById(R.id.tvAddTeachers);
        Button btnCreateDiary = (Button) findViewById(R.id.btnCreateDiary);
        tvAddStudents.setOnClickListener(this);
        tvAddTeachers.setOnClickListener(this);
        btnCreateDiary.setOnClickListener(this);

        // A new diary starts with no members picked.
        editor = AppUtils.sharedpreferences.edit();
        // Runs before onResume, so the first counts shown are zero.
        clearSelection();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts are reread on every resume, which is how picks made in the picker screens show up
        // here; a missing count reads as 0. For example, with 3 students stored the text is the
        // add label, then " (3 ", the selected word and ")".
        tvAddStudents.setText(App.getContext().getResources().getString(R.string.add_students_and_parents) + " ("
                + AppUtils.sharedpreferences.getInt(AppPrivilegeConstants.CREATE_DIARY_SELECTED_STUDENT_COUNT, 0) + " "
                + App.getContext().getResources().getString(R.string.selected) + ")");
        tvAddTeachers.setText(App.getContext().getResources().getString(R.string.add_teachers) + " ("
                + AppUtils.sharedpreferences.getInt(AppPrivilegeConstants.CREATE_DIARY_SELECTED_TEACHER_COUNT, 0) + " "
                + App.getContext().getResources().getString(R.string.selected) + ")");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvAddStudents:
                startActivity(new Intent(this, StudentParentActivity.class));
                break;
            case R.id.tvAddTeachers:
                startActivity(new Intent(this, TeacherListActivity.class));
                break;
            case R.id.btnCreateDiary:
                // Whitespace-only names count as empty because of the trim, and nothing is sent.
                if (etDiaryName.getText().toString().trim().equals("")) {
                    Toast.makeText(this, App.getContext().getResources().getString(R.string.name_field_cannot_be_empty), Toast.LENGTH_SHORT).show();
                } else if (AppUtils.isNetworkAvailable(this)) {
                    validateDiaryName();
                } else {
                    AppUtils.showInternetError(this);
                }
                break;
        }
    }

    private void validateDiaryName() {
        // This dialog stays up across both requests, and every exit path of validateDiaryName and
        // createDiary calls the helper again with false.
        AppUtils.showLoadingIndicatorDialog(true, App.getContext().getResources().getString(R.string.create_diary), this, false);
        ValidateDiaryNameRequest request = new ValidateDiaryNameRequest(SP.SCHOOL_ID(), SP.USER_ID(), etDiaryName.getText().toString().trim());
        PeltavioRestClient.getInstance().getApiService().diaryNameExists(request).enqueue(new Callback<ValidateDiaryResponse>() {
            @Override
            public void onResponse(@NonNull Call<ValidateDiaryResponse> call, @NonNull Response<ValidateDiaryResponse> response) {
                // An ok reply from the name check is the only path to createDiary, so any other
                // reply stops before anything is created.
                if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                    createDiary();
                } else {
                    // A body with ok false shows the server's own message. Non-2xx replies have no
                    // body in Retrofit, so they fall back to the generic text.
                    AppUtils.showLoadingIndicatorDialog(false, response.body() != null ? response.body().getMessage()
                            : App.getContext().getResources().getString(R.string.something_went_wrong), CreateDiaryActivity.this, false);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ValidateDiaryResponse> call, @NonNull Throwable t) {
                AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.something_went_wrong), CreateDiaryActivity.this, false);
            }
        });
    }

    private void createDiary() {
        List<String> memberIds = new ArrayList<>();
        // Merges the three stored comma-joined strings in the order students, parents, teachers.
        // For example, students "4,7" and teachers "9", with no parent key, give [4, 7, 9]. Keys
        // that stringNotEmpty rejects are skipped, and ids repeated across keys are kept.
        for (String key : new String[]{AppPrivilegeConstants.CREATE_DIARY_SELECTED_STUDENT, AppPrivilegeConstants.CREATE_DIARY_SELECTED_PARENT,
                AppPrivilegeConstants.CREATE_DIARY_SELECTED_TEACHER}) {
            String ids = AppUtils.sharedpreferences.getString(key, "");
            if (AppUtils.stringNotEmpty(ids)) {
                memberIds.addAll(Arrays.asList(ids.split(",")));
            }
        }
        // Declared final so the callback can put the same values in the local record.
        final String diaryName = etDiaryName.getText().toString().trim();
        final String description = etDiaryDescription.getText().toString().trim();
        // Sends the school, user and academic year ids with the name, the description and the
        // merged member id list.
        CreateCustomGroupRequest request = new CreateCustomGroupRequest(SP.SCHOOL_ID(), SP.USER_ID(), SP.ACADEMIC_YEAR_ID(), diaryName, description, memberIds);
        PeltavioRestClient.getInstance().getApiService().createCustomDiaries(request).enqueue(new Callback<CreateDiaryResponse>() {
            @Override
            public void onResponse(@NonNull Call<CreateDiaryResponse> call, @NonNull Response<CreateDiaryResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                    // The creator is a member, so the diary joins the local diary lists at once.
                    List<Group> groups = new ArrayList<>();
                    // The group id comes from the create reply; the name and description are the
                    // trimmed values just sent.
                    groups.add(new Group((int) SP.USER_ID(), SP.SCHOOL_ID(), response.body().getGroupId(), 0, 0, 0, diaryName, description));
                    AppUtils.databaseHandler.addGroup(groups, false);
                    // Picks are cleared only on success, so a failed create keeps them for another
                    // try.
                    clearSelection();
                    AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.diary_created), CreateDiaryActivity.this, true);
                    finish();
                } else {
                    // Same message rule as the name check.
                    AppUtils.showLoadingIndicatorDialog(false, response.body() != null ? response.body().getMessage()
                            : App.getContext().getResources().getString(R.string.something_went_wrong), CreateDiaryActivity.this, false);
                }
            }

            @Override
            public void onFailure(@NonNull Call<CreateDiaryResponse> call, @NonNull Throwable t) {
                AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.something_went_wrong), CreateDiaryActivity.this, false);
            }
        });
    }

    /**
     * Removes all five selection keys, both ids and counts, in one batch. apply updates memory at
     * once and writes to disk in the background, so an onResume right after already reads zero
     * counts.
     */
    private void clearSelection() {
        editor.remove(AppPrivilegeConstants.CREATE_DIARY_SELECTED_STUDENT);
        editor.remove(AppPrivilegeConstants.CREATE_DIARY_SELECTED_PARENT);
        editor.remove(AppPrivilegeConstants.CREATE_DIARY_SELECTED_STUDENT_COUNT);
        editor.remove(AppPrivilegeConstants.CREATE_DIARY_SELECTED_TEACHER);
        editor.remove(AppPrivilegeConstants.CREATE_DIARY_SELECTED_TEACHER_COUNT);
        editor.apply();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen without clearing the picks; the next onCreate clears them.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
