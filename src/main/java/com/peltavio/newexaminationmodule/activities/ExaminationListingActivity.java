/*
 * Screen listing the examinations returned for the current user, school and academic year.
 * onCreate binds the views and the row click; onResume calls fetchExaminations, which posts the
 * request and, in the Retrofit callback, replaces the examinations field and rebinds the list with
 * a new adapter. The click listener reads that same field by position, so the field and the
 * adapter's list are the same instance. Errors and an empty result share txtNoExaminationsFound,
 * whose text is chosen by the outcome.
 */
package com.peltavio.newexaminationmodule.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.newexaminationmodule.adapters.ExaminationListingAdapter;
import com.peltavio.newexaminationmodule.models.request.ExaminationListingRequest;
import com.peltavio.newexaminationmodule.models.response.core.ExaminationListingItem;
import com.peltavio.newexaminationmodule.models.response.wrapper.ExaminationListingResponse;
import com.peltavio.newexaminationmodule.restClient.ExaminationRestClient;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.SP;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the examinations the student can take now; a row opens TakeExamActivity. The list is
 * fetched again on every return, so a submitted exam drops out.
 */
public class ExaminationListingActivity extends AppCompatActivity {
    private ListView lvExaminations;
    private ProgressBar progressBar;
    private TextView txtNoExaminationsFound;
    /**
     * Shared by the row click listener and the fetch callback; it starts empty so it is never
     * null.
     */
    private List<ExaminationListingItem> examinations = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_listing);
        // The action bar can be absent under some themes, hence the null check before setting the
        // title and the up arrow.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.examinations));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        lvExaminations = (ListView) findViewById(R.id.lvExaminations);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        txtNoExaminationsFound = (TextView) findViewById(R.id.txtNoExaminationsFound);
        lvExaminations.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes examinations, which is the list last handed to the adapter, so
                // rows and items match.
                ExaminationListingItem examination = examinations.get(position);
                Intent intent = new Intent(ExaminationListingActivity.this, TakeExamActivity.class);
                // The extra keys form the contract with the started activity; changing one here
                // needs the matching change where it is read. The settings object must be
                // Serializable or Parcelable for this putExtra call to compile.
                intent.putExtra("examinationSettings", examination.getExaminationSettings());
                intent.putExtra("userString", examination.getUserString());
                intent.putExtra("timeAllocated", examination.getTimeAllocated());
                intent.putExtra("examinationName", examination.getExamName());
                intent.putExtra("examinationId", examination.getExamId());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on first start, since onResume always follows onCreate.
        fetchExaminations();
    }

    private void fetchExaminations() {
        // With no network nothing is requested, and the progress bar and the current list stay as
        // they were.
        if (!AppUtils.isNetworkAvailable(this)) {
            AppUtils.showInternetError(this);
            return;
        }
        // Shown before enqueue and hidden first thing in both callbacks.
        progressBar.setVisibility(View.VISIBLE);
        ExaminationListingRequest request = new ExaminationListingRequest();
        request.setSchoolId(SP.SCHOOL_ID());
        request.setAcademicYearId(SP.ACADEMIC_YEAR_ID());
        request.setUserId(SP.USER_ID());
        // enqueue runs the call asynchronously; on Android, Retrofit delivers both callbacks on
        // the main thread, so the views can be touched directly.
        ExaminationRestClient.getInstance().getApiService().fetchExaminationsForUser(request).enqueue(new Callback<ExaminationListingResponse>() {
            @Override
            public void onResponse(Call<ExaminationListingResponse> call, Response<ExaminationListingResponse> response) {
                progressBar.setVisibility(View.GONE);
                // Reset before the checks so any unsuccessful outcome shows an empty list instead
                // of the previous one.
                examinations = new ArrayList<>();
                // Success needs an HTTP 2xx, a non-null body, isOk true and a non-null list; the
                // "no examinations" text is set here but shown only if that list is empty.
                if (response.isSuccessful() && response.body() != null && response.body().isOk() && response.body().getResponseObject() != null) {
                    examinations = response.body().getResponseObject();
                    txtNoExaminationsFound.setText(App.getContext().getResources().getString(R.string.no_examinations_found));
                } else if (response.body() != null && AppUtils.stringNotEmpty(response.body().getMessage())) {
                    txtNoExaminationsFound.setText(response.body().getMessage());
                } else {
                    txtNoExaminationsFound.setText(App.getContext().getResources().getString(R.string.something_went_wrong));
                }
                // For example, a successful empty list shows "no examinations found", and a failed
                // response with message "X" shows X, because examinations was reset to empty.
                txtNoExaminationsFound.setVisibility(examinations.isEmpty() ? View.VISIBLE : View.GONE);
                // A new adapter is built on each fetch and holds the same list instance the click
                // listener reads.
                lvExaminations.setAdapter(new ExaminationListingAdapter(ExaminationListingActivity.this, examinations));
            }

            @Override
            public void onFailure(Call<ExaminationListingResponse> call, Throwable t) {
                // examinations is not reset here, so the previously shown rows stay in place and
                // clickable while the error text is visible.
                progressBar.setVisibility(View.GONE);
                txtNoExaminationsFound.setText(App.getContext().getResources().getString(R.string.houston_we_have_a_problem));
                txtNoExaminationsFound.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home and just finishes this
        // activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
