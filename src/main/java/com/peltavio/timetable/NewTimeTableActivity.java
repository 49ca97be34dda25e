/*
 * An activity that shows a weekly timetable: a vertical list of periods and a horizontal pager
 * with one page per day. onCreate reads the class section id from the intent, lets setData replace
 * it according to the stored user type, then fetches the timetable. User type "4" sends a teacher
 * request with numeric ids; every other type sends a class-section request with string ids. On
 * success setUpTimeTable fills both adapters and pages to today's weekday. A progress dialog is
 * shown before the request and dismissed on every response and failure path.
 */
package com.peltavio.timetable;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.FirebaseEvent;

import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewTimeTableActivity extends AppCompatActivity {


    private PeriodsAdapter periodsAdapter;
    private RecyclerView rvPeriodTimetable;
    private HorizontalViewPager viewpagerTimeTable;
    /**
     * Starts as the intent extra and may be replaced by setData.
     */
    private int classSectionId;
    private Dialog pdProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_timetable_layout);

        /**
         * Set Activity Title
         */
        if (getSupportActionBar() != null) {
            //Toolbar title set
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Timetable");
        }

        Intent intent = getIntent();

        if (intent != null) {
            // Defaults to 0 when the extra is missing.
            classSectionId = intent.getIntExtra("CLASS_SECTION_ID", 0);

        }

        // Views must be found before the fetch, because the callback fills them; setData runs
        // after the intent is read so that its stored value wins for the user types it handles.
        initViews();
        setData();
        fetchTimetableFromserver();
        FirebaseEvent.sendLogToFirebase(FirebaseEvent.firebaseAnalytics, this, this.getClass().getSimpleName(), "Time table");


    }

    private void fetchTimetableFromserver() {
        showProgress();
        Call<TimeTableWeekDeatail> call = null;
        // The teacher request parses its ids from the stored strings into ints, with a default of
        // "0" for the year and the school.
        if (AppUtils.sharedpreferences.getString("userTypeId", "").equals("4")) {
            TimeTableRequestForTeacher timetableInput = new TimeTableRequestForTeacher(7, Integer.parseInt(AppUtils.sharedpreferences.getString("academicYearId", "0"))
                    , Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "0")), Integer.parseInt(AppUtils.sharedpreferences.getString("userId", "")));

            call = PeltavioRestClient.getInstance().getApiService().getTimeTableDetailsForTeacher(timetableInput);

        } else {
            // The non-teacher request passes the section, school and user ids as strings.
            TimetableInputClass timetableInput = new TimetableInputClass(String.valueOf(classSectionId), 7, AppUtils.sharedpreferences.getString("schoolId", ""), AppUtils.sharedpreferences.getString("userId", ""));

            call = PeltavioRestClient.getInstance().getApiService().getTimeTableDetails(timetableInput);
        }

        // The call runs asynchronously and Retrofit delivers the callbacks on the main thread, so
        // they can touch views and show toasts directly.
        call.enqueue(new Callback<TimeTableWeekDeatail>() {
            @Override
            public void onResponse(Call<TimeTableWeekDeatail> call, Response<TimeTableWeekDeatail> response) {
                if (response.isSuccessful()) {
                    // A successful HTTP reply that is not OK shows the server's own message
                    // instead of the generic error.
                    if (response.body().isOk()) {
                        hideProgress();

                        setUpTimeTable(response.body().getResponseObject());


                    } else {
                        hideProgress();

                        Toast.makeText(NewTimeTableActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    hideProgress();

                    Toast.makeText(NewTimeTableActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<TimeTableWeekDeatail> call, Throwable t) {
                hideProgress();

                Toast.makeText(NewTimeTableActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });


    }

    private void setUpTimeTable(TimeTableWeekDeatail.ResponseObject responseObject) {


        periodsAdapter = new PeriodsAdapter(this, responseObject.getPeriodDetailsList());
        rvPeriodTimetable.setAdapter(periodsAdapter);
        TimeTableViewPagerAdapter viewPagerAdapter = new TimeTableViewPagerAdapter(this, responseObject.getListOfDays());
        viewpagerTimeTable.setAdapter(viewPagerAdapter);
        Calendar calendar = Calendar.getInstance();
        // Calendar numbers Sunday as 1 and Monday as 2, so subtracting 2 makes Monday page 0; for
        // example, Wednesday (4) selects page 2.
        int day = calendar.get(Calendar.DAY_OF_WEEK) - 2;
        viewpagerTimeTable.setCurrentItem(day, true);


    }


    private void setData() {
        // User type "4" clears the section id, types "5" and "6" take it from preferences, and any
        // other type keeps the intent value.
        switch (AppUtils.sharedpreferences.getString("userTypeId", "")) {

            case "4":
                classSectionId = 0;

                break;
            case "5":
            case "6":
                classSectionId = AppUtils.sharedpreferences.getInt("classSectionId", 0);
                break;
        }
    }


    private void initViews() {
        rvPeriodTimetable = findViewById(R.id.rvPeriodTimetable);
        rvPeriodTimetable.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvPeriodTimetable.setItemAnimator(new DefaultItemAnimator());
        viewpagerTimeTable = findViewById(R.id.viewpagerTimeTable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow closes the activity instead of moving to a parent screen.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(menuItem);
    }

    public void showProgress() {
        // The dialog is created only once and reused, so repeated fetches do not stack dialogs.
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(NewTimeTableActivity.this, this);
        }
        pdProgress.show();
    }

    public void hideProgress() {
        // Does nothing if the dialog was never created or is already hidden.
        if (pdProgress != null && pdProgress.isShowing()) {
            pdProgress.dismiss();
        }
    }


}
