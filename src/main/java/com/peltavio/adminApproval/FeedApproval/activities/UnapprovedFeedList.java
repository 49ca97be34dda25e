/*
 * Lists feed posts awaiting admin approval. onCreate binds the views and, if the network is up,
 * calls the server once with the stored user, school and academic-year ids. The callback merges
 * any list already held with the new one and rebuilds the RecyclerView through populateList. A
 * progress dialog, created once and reused, covers the request. The adapter reports back through
 * noFeed, which swaps the list for the empty-state panel.
 */
package com.peltavio.adminApproval.FeedApproval.activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.adminApproval.FeedApproval.adapters.UnapprovedFeedAdapter;
import com.peltavio.adminApproval.FeedApproval.server.AdminApprovalClient;
import com.peltavio.feedHome.FeedListResponse;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.FirebaseEvent;
import com.peltavio.utils.SP;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UnapprovedFeedList extends AppCompatActivity implements UnapprovedFeedAdapter.UnapprovedFeedsListener {

    private RecyclerView rvUnapprovedFeedList;
    private RecyclerView.LayoutManager mLayoutManager;
    private UnapprovedFeedAdapter feedAdapter;
    /**
     * Holds the rows currently shown; it starts empty, so the first response has nothing to merge.
     */
    private List<FeedListResponse.FeedArrayList> feedList;
    private RelativeLayout rlNoFeed;
    private ImageView ivNoFeed;
    private TextView tvError;
    private Dialog pdProgress;
    /**
     * Passed to the request as-is; nothing in this class changes it from 0.
     */
    private int lastFeedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unapproved_feed_list);
        initViews();
        feedList = new ArrayList<>();
        lastFeedId = 0;
        if (AppUtils.isNetworkAvailable(UnapprovedFeedList.this)) {
            feedList = new ArrayList<>();
            fetchUnapprovedFeedListFromServer();
        } else {
            AppUtils.showInternetError(this);
        }
        logEventToFirebase();

    }
    private void logEventToFirebase(){
        // Stores the analytics instance in FirebaseEvent's static field, then logs a "ScreenView"
        // event tagged with this class's simple name.
        FirebaseEvent.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        FirebaseEvent.sendLogToFirebase(FirebaseEvent.firebaseAnalytics, this, UnapprovedFeedList.class.getSimpleName(),"ScreenView");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getSupportActionBar()!= null){
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.unapproved_feeds));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so views inflated by this activity pass through its
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private void fetchUnapprovedFeedListFromServer() {
        // The dialog stays up until either callback runs, because both paths end in hideProgress.
        showProgress();
        AdminApprovalClient.getInstance().getApiService().fetchUnapprovedFeedList(SP.USER_ID(),
                SP.SCHOOL_ID(),
                SP.ACADEMIC_YEAR_ID(),
                0,
                lastFeedId,
                "any"
                ,  0)
                .enqueue(new Callback<FeedListResponse>() {
                    @Override
                    public void onResponse(Call<FeedListResponse> call, Response<FeedListResponse> response) {
                        // A non-successful response or a null body changes no views and only hides
                        // the dialog. A missing or empty feed list makes the empty-state panel
                        // visible without hiding the list.
                        if (response.isSuccessful() && response.body() != null) {
                            if (response.body().getResponseObject() != null
                                    && response.body().getResponseObject().getFeed_list() != null
                                    && response.body().getResponseObject().getFeed_list().size() > 0) {
                                // Older rows are appended after the new ones, and the server's
                                // list becomes the held list: holding [A, B] and receiving [C]
                                // gives [C, A, B].
                                if (feedList != null && feedList.size() > 0) {
                                    response.body().getResponseObject().getFeed_list().addAll(feedList);
                                }
                                feedList = response.body().getResponseObject().getFeed_list();
                                populateList(feedList);
                            } else {
                                rlNoFeed.setVisibility(View.VISIBLE);
                            }
                        }
                        hideProgress();
                    }

                    @Override
                    public void onFailure(Call<FeedListResponse> call, Throwable t) {
                        // A network error closes the dialog and shows nothing else.
                        hideProgress();
                    }
                });

    }

    /**
     * Builds a fresh adapter, layout manager and animator on every call instead of updating the
     * old adapter, so the whole list rebinds. The list size decides whether the list or the empty
     * panel shows.
     */
    private void populateList(List<FeedListResponse.FeedArrayList> feedArrayList) {
        if (feedArrayList.size() == 0) {
            rvUnapprovedFeedList.setVisibility(View.GONE);
            rlNoFeed.setVisibility(View.VISIBLE);
        } else {
            rvUnapprovedFeedList.setVisibility(View.VISIBLE);
            rlNoFeed.setVisibility(View.GONE);
        }
        feedAdapter = new UnapprovedFeedAdapter(feedArrayList, UnapprovedFeedList.this, this);
        mLayoutManager = new LinearLayoutManager(this);
        rvUnapprovedFeedList.setLayoutManager(mLayoutManager);
        rvUnapprovedFeedList.setItemAnimator(new DefaultItemAnimator());
        rvUnapprovedFeedList.setAdapter(feedAdapter);

    }

    private void initViews() {
        rvUnapprovedFeedList = findViewById(R.id.rvUnappovedFeedList);
        rlNoFeed = findViewById(R.id.rlNoFeed);
        ivNoFeed = findViewById(R.id.ivNoFeed);
        tvError = findViewById(R.id.tvError);
        // The empty-state panel starts hidden and is shown only by the response handling,
        // populateList or noFeed.
        rlNoFeed.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation closes the screen, and every item, handled or not, reports true.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    public void showProgress() {
        // Created on first use and reused afterwards, so each request shows the same dialog.
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(this, this);
        }
        pdProgress.show();
    }

    public void hideProgress() {
        // Does nothing when no dialog was created or it is already closed.
        if (pdProgress != null && pdProgress.isShowing()) {
            pdProgress.dismiss();
        }
    }

    @Override
    public void noFeed() {
        rlNoFeed.setVisibility(View.VISIBLE);
        rvUnapprovedFeedList.setVisibility(View.GONE);
    }
}
