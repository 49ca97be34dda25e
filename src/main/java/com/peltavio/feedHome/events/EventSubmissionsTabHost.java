/*
 * Hosts two tabs listing who has submitted and who is still due for one feed item, taken from the
 * static field feed, which must be set before the activity starts. In normal mode the pager is
 * built at once from voter lists already on the feed details. When the intent carries fromQuiz,
 * the tabs are hidden, a quiz report is requested by feed id, and the returned attempted and due
 * user lists are written into the feed details before the pager is built and the tabs are shown.
 * Missing feed data makes setupViewPager show an error toast and finish.
 */
package com.peltavio.feedHome.events;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.feedHome.FeedListResponse;
import com.peltavio.feedHome.events.fragments.EventResponseListing;
import com.peltavio.feedHome.models.QuizReportRequest;
import com.peltavio.feedHome.models.QuizReportResponse;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.utils.DialogHandler;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventSubmissionsTabHost extends AppCompatActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;

    private Dialog pdProgress;

    /**
     * Static and shared with whichever screen sets it, so it outlives this activity; onCreate,
     * fetchAttemptedUserDetails and setupViewPager all read it.
     */
    public static FeedListResponse.FeedArrayList feed;

    /**
     * Chooses between building the tabs immediately and waiting for the quiz report; it is also
     * passed on to both list pages.
     */
    private boolean fromQuiz=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_submission_tab_host);

        if(getSupportActionBar()!=null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.submissionss));
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        }

        if(getIntent()!=null){
            fromQuiz = getIntent().getBooleanExtra("fromQuiz",false);
        }

        initViews();
        // In quiz mode the pager is built only after the report request returns, so the tabs are
        // not wired here. Without the feed, setupViewPager shows the error and closes the screen.
        if(fromQuiz && EventSubmissionsTabHost.feed!=null && EventSubmissionsTabHost.feed.getFeedDetails()!=null) {
            fetchAttemptedUserDetails();
        }
        else{
            setupViewPager(viewPager);
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    private void fetchAttemptedUserDetails() {
        // Tabs stay hidden while the request runs so an empty tab strip is not shown before the
        // pager has pages.
        tabLayout.setVisibility(View.GONE);
        showProgress();
        QuizReportRequest quizReportRequest = new QuizReportRequest();
        // The feed id is held as a string and parsed here, so a non-numeric id throws
        // NumberFormatException before any request is sent.
        quizReportRequest.setFeedId(Long.parseLong(EventSubmissionsTabHost.feed.getFeedDetails().getId()));
        PeltavioRestClient.getInstance().getApiService().fetchAttemptedUserDetails(quizReportRequest).enqueue(new Callback<QuizReportResponse>() {
            @Override
            public void onResponse(Call<QuizReportResponse> call, Response<QuizReportResponse> response) {
                // The progress dialog is dismissed first on every response path, whether or not
                // the body is usable.
                hideProgress();
                if(response.isSuccessful() && response.body()!=null){
                    if(response.body().isOk()){
                        // The report's lists replace those on the static feed details, so
                        // setupViewPager below reads them and any other holder of the same feed
                        // object sees them too.
                        EventSubmissionsTabHost.feed.getFeedDetails().setSubmittedVoters(response.body().getResponseObject().getAttemptedUserList());
                        EventSubmissionsTabHost.feed.getFeedDetails().setDueVoters(response.body().getResponseObject().getDueUserList());
                        setupViewPager(viewPager);
                        tabLayout.setupWithViewPager(viewPager);
                        tabLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                    else{
                        // On a server-side error message the activity stays open with the tabs
                        // still hidden; only a transport failure closes it.
                        Toast.makeText(EventSubmissionsTabHost.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    Toast.makeText(EventSubmissionsTabHost.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<QuizReportResponse> call, Throwable t) {
                hideProgress();
                Toast.makeText(EventSubmissionsTabHost.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                // A network or parsing failure ends the screen, since there is nothing to list.
                EventSubmissionsTabHost.this.finish();
            }
        });
    }

    private void initViews() {
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item returns true, so nothing is passed to the superclass; only the up arrow does
        // anything.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Builds two EventResponseListing pages that share the same feed and fromQuiz value: pageType
     * 0 holds the submitted voters and pageType 1 the due voters, each list picked using the
     * feed's type.
     */
    private void setupViewPager(ViewPager viewPager) {
        if(EventSubmissionsTabHost.feed!=null && EventSubmissionsTabHost.feed.getFeedDetails()!=null) {
            ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
            EventResponseListing eventResponseList = new EventResponseListing();
            eventResponseList.pageType = 0;
            eventResponseList.feed = EventSubmissionsTabHost.feed;
            eventResponseList.voters = EventSubmissionsTabHost.feed.getFeedDetails().getSubmittedVoters(EventSubmissionsTabHost.feed.getFeedDetails().getFeed_type());
            eventResponseList.fromQuiz = fromQuiz;
            EventResponseListing eventDueList = new EventResponseListing();
            eventDueList.pageType = 1;
            eventDueList.feed = EventSubmissionsTabHost.feed;
            eventDueList.voters = EventSubmissionsTabHost.feed.getFeedDetails().getDueVoters(EventSubmissionsTabHost.feed.getFeedDetails().getFeed_type());
            eventDueList.fromQuiz = fromQuiz;

            adapter.addFrag(eventResponseList,App.getContext().getResources().getString(R.string.submitted));
            // The due title is upper-cased while the submitted title is used exactly as stored in
            // the resources.
            adapter.addFrag(eventDueList,App.getContext().getResources().getString(R.string.due).toUpperCase());
            viewPager.setAdapter(adapter);

        }else{
            Toast.makeText(this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            this.finish();
        }
    }

    /**
     * Keeps fragments and titles in two parallel lists; addFrag appends to both together, so index
     * i in each always refers to the same page and getPageTitle matches getItem.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        private ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        private void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        /**
         * Delegates to FragmentPagerAdapter, which reports every page as unchanged, so existing
         * pages are not recreated on a data-set change.
         */
        @Override
        public int getItemPosition(Object object){
            return super.getItemPosition(object);
        }
    }

    /**
     * The dialog is created once on first use and then reused; making it cancelable lets the user
     * dismiss it, which leaves the enqueued request running.
     */
    public void showProgress() {
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(EventSubmissionsTabHost.this, EventSubmissionsTabHost.this);
            pdProgress.setCancelable(true);
        }
        pdProgress.show();
    }

    /**
     * The checks make this a no-op when no dialog was ever created or it is already dismissed, so
     * each callback path can call it without tracking state.
     */
    public void hideProgress() {
        if (pdProgress != null && pdProgress.isShowing()) {
            pdProgress.dismiss();
        }
    }
}
