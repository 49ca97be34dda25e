/*
 * Hosts the paged notification list. It reads user, school and academic-year ids from shared
 * preferences, builds the adapter over its own list, and requests the first page. Each request
 * sends the notificationDate returned by the previous response, and each reply appends rows to the
 * list, putting a date header in front of them. pageState allows only one request at a time and,
 * once it reaches FINISHED, hides the adapter's footer; footer taps come back through
 * loadMoreClicked. The options menu holds a switch that saves the NotificationSound preference,
 * and leaving through the up button or back clears lastClickedFeedId.
 */
package com.peltavio.notifications;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.notifications.listeners.NotificationLoadMoreListener;
import com.peltavio.notifications.listeners.OnAbsentListener;
import com.peltavio.notifications.models.NotificationObject;
import com.peltavio.notifications.models.NotificationResponse;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.FirebaseEvent;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationsScreen extends AppCompatActivity implements OnAbsentListener, NotificationLoadMoreListener {

    private RecyclerView listviewNotificationsScreen;
    private NotificationsAdapter notificationsAdapter;
    private List<NotificationObject> notificationList;
    private RelativeLayout rlNoNotification;
    private Dialog pdProgress;
    private ProgressBar progressBar;
    private TextView txtNoNotificationsFound;
    private SwitchCompat switchOnOff;
    private SharedPreferences.Editor editor;
    /**
     * Parsed from preference strings that default to "0"; Long.parseLong throws if a stored value
     * is not numeric.
     */
    private long userId, schoolId, academicYearId;
    /**
     * IDLE allows a fetch, LOADING blocks one while a request is in flight, and FINISHED means the
     * server has signalled that no pages remain.
     */
    private final int IDLE = 0, LOADING = 1, FINISHED = 2;
    /**
     * The paging cursor: empty before the first request and empty again after the last page.
     */
    private String notificationDate = "";
    private int pageState = IDLE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notifications_screen);

        setupActionBar();

        // Without preferences the ids stay 0 and editor stays null.
        if (AppUtils.sharedpreferences != null) {
            userId = Long.parseLong(AppUtils.sharedpreferences.getString("userId", "0"));
            schoolId = Long.parseLong(AppUtils.sharedpreferences.getString("schoolId", "0"));
            academicYearId = Long.parseLong(AppUtils.sharedpreferences.getString("academicYearId", "0"));

            editor = AppUtils.sharedpreferences.edit();
            editor.apply();
        }

        initViews();
        setupAdapter();

        // With no network no request is made, the list stays empty with no footer, and the
        // no-notification layout is not shown because updateViews is never called.
        if (AppUtils.isNetworkAvailable(this)) {
            fetchNotificationListFromServer();
        } else
            Toast.makeText(this, App.getContext().getResources().getString(R.string.please_check_your_internet_connectivity_and_try_again), Toast.LENGTH_SHORT).show();

        FirebaseEvent.sendLogToFirebase(FirebaseEvent.firebaseAnalytics, this, getClass().getSimpleName(), "notification");

    }

    private void setupActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.notifications));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initViews() {
        listviewNotificationsScreen = (RecyclerView) findViewById(R.id.listviewNotificationsScreen);
        rlNoNotification = (RelativeLayout) findViewById(R.id.rlNoNotification);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        txtNoNotificationsFound = (TextView) findViewById(R.id.txtNoNotificationsFound);
    }

    private void setupAdapter() {
        notificationList = new ArrayList<>();
        // The adapter shares this exact list, so adding to it and then notifying is how new rows
        // appear.
        notificationsAdapter = new NotificationsAdapter(notificationList, this);
        listviewNotificationsScreen.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        listviewNotificationsScreen.setItemAnimator(new DefaultItemAnimator());
        listviewNotificationsScreen.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        listviewNotificationsScreen.setAdapter(notificationsAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.notification_menu_layout, menu);
        MenuItem menuItem = menu.findItem(R.id.switchOnOffItem);
        menuItem.setActionView(R.layout.notification_switch_layout);
        View v = menuItem.getActionView();
        switchOnOff = (SwitchCompat) v.findViewById(R.id.switchOnOff);
        // A missing preference defaults to 1, so sound starts switched on.
        switchOnOff.setChecked(AppUtils.sharedpreferences.getInt("NotificationSound", 1) == 1);
        switchOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = AppUtils.sharedpreferences.edit();
                if (isChecked == true) {
                    editor.putInt("NotificationSound", 1);
                } else {
                    editor.putInt("NotificationSound", 0);
                }
                editor.apply();
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Clears the value that row taps set in "id:source" form, so leaving by the up
                // button carries no selection.
                AppUtils.lastClickedFeedId = "";
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void updateViews() {
        // An empty list only shows the no-notification layout. Otherwise hideFooter is updated
        // before the notify, so the count includes the footer only while more pages remain.
        if (notificationList.size() == 0) {
            rlNoNotification.setVisibility(View.VISIBLE);
        } else {
            notificationsAdapter.hideFooter = (pageState == FINISHED);
            notificationsAdapter.notifyDataSetChanged();
        }
    }

    private void fetchNotificationListFromServer() {

        // A second footer tap while a request is loading, or any tap after FINISHED, returns here
        // without doing anything.
        if (pageState != IDLE)
            return;

        pageState = LOADING;
        // The blocking dialog is shown only for the first page; later pages rely on the footer's
        // own spinner.
        if (notificationList.size() == 0) {
            showProgress();
        }
        PeltavioRestClient.getInstance().getApiService().getNotificationList(userId, schoolId, academicYearId, notificationDate).enqueue(new Callback<NotificationResponse>() {
            @Override
            public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {

                hideProgress();
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().isOk()) {
                        // When the response's date differs from the previously requested date, a header for
                        // the previous date is put before the new items (the last page's too)
                        String oldDate = notificationDate;
                        // For example, a request sent with date A that returns date B adds a
                        // header for A before the new items; the next request then sends B.
                        notificationDate = response.body().getNotificationDate();
                        if (!oldDate.equals(notificationDate)) {
                            //add header for previous  notification date
                            NotificationObject header = new NotificationObject();
                            header.setTypeHeader(true);
                            header.setNotificationDate(oldDate);
                            response.body().getResponseObject().add(0, header);
                            //if only header is present then add empty row item after it
                            if (response.body().getResponseObject().size() == 1) {
                                NotificationObject emptyRow = new NotificationObject();
                                emptyRow.setTypeEmptyRow(true);
                                response.body().getResponseObject().add(1, emptyRow);
                            }
                        }
                        // A non-empty date in the response means more pages remain
                        if (!notificationDate.equals("")) {
                            pageState = IDLE;
                        } else //notificationDate is empty then mean its finished
                            pageState = FINISHED;

                        // Appends to the list the adapter holds; updateViews then refreshes the
                        // footer flag and the rows.
                        notificationList.addAll(response.body().getResponseObject());
                        updateViews();
                    } else {
                        // As after a failure: the footer may ask for this page again.
                        pageState = IDLE;
                        updateViews();
                    }
                } else {
                    // An unsuccessful HTTP status or a null body is treated the same as a network
                    // failure.
                    pageState = IDLE;
                    updateViews();
                }
            }

            @Override
            public void onFailure(Call<NotificationResponse> call, Throwable t) {
                // notificationDate is left unchanged, so the next footer tap requests the same
                // page again.
                hideProgress();
                pageState = IDLE;
                updateViews();
            }
        });
    }

    public void showProgress() {
        // The dialog is created once and then reused; setting it cancelable lets the user dismiss
        // it with back.
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(this, this);
            pdProgress.setCancelable(true);
        }
        pdProgress.show();
    }

    public void hideProgress() {
        try {
            // Skips dismissing while the activity is finishing, and ignores any exception thrown
            // by dismiss.
            if (!isFinishing() && pdProgress != null && pdProgress.isShowing())
                pdProgress.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public void onAbsent(int position) {

    }

    @Override
    public void onBackPressed() {
        // Clears the same value as the up button before the normal back handling runs.
        AppUtils.lastClickedFeedId = "";
        super.onBackPressed();
    }

    @Override
    public void loadMoreClicked() {
        fetchNotificationListFromServer();
    }
}
