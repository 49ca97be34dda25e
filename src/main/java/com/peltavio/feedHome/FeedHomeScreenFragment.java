/*
 * Keeps one list of feeds, shared with FeedListAdapter, and grows it page by page. The adapter's
 * onLastFeedShown asks for the page after the last feed's id, while isLoading and hasMoreFeeds
 * stop overlapping or pointless requests. Clicks open detail screens for a result, and
 * onActivityResult refetches only the changed feed and swaps it in place. On each resume the
 * fragment registers itself as the static listener of OfflineFeedUploader, so a sent offline post
 * reloads the first page.
 */
package com.peltavio.feedHome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.feedEdit.EditHomeworkActivity;
import com.peltavio.feedHome.events.EventDetailActivity;
import com.peltavio.feedPost.ActivityFeedPosting;
import com.peltavio.feedPost.ImagesListingScreen;
import com.peltavio.feedPost.OfflineFeedUploader;
import com.peltavio.login.models.core.UserPrivileges;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.utils.AppUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Tab 0 of MainActivity: the school's feed, a page at a time (V2Feeds/feedList by lastFeedId).
 * A poll opens PollDetailScreen, an event, assignment or job EventDetailActivity, images
 * ImagesListingScreen; their result "singleFeedId" refetches that one feed. A long press on the
 * author's own assignment opens EditHomeworkActivity.
 */
public class FeedHomeScreenFragment extends Fragment implements FeedListAdapter.FeedClickListener {

    /**
     * Request codes let onActivityResult tell detail results, which carry a String "singleFeedId",
     * from edit results, which carry a long "feedId".
     */
    private static final int REQUEST_FEED_DETAIL = 11;
    private static final int REQUEST_FEED_EDIT = 12;
    /**
     * Kept as a String because the API takes it that way. It is parsed back to 10 to decide
     * whether another page may exist.
     */
    private static final String NO_OF_FEEDS = "10";
    private RecyclerView rvFeeds;
    private TextView tvNoFeeds;
    private LinearLayoutManager linearLayoutManager;
    private FeedListAdapter feedListAdapter;
    /**
     * The adapter holds this same list instance, so every change here must be followed by a notify
     * call.
     */
    private List<FeedListResponse.FeedArrayList> feedList = new ArrayList<>();
    /**
     * isLoading is true from the enqueue until a callback arrives. hasMoreFeeds turns false once a
     * page returns fewer than 10 feeds.
     */
    private boolean isLoading, hasMoreFeeds = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.feed_home_screen, container, false);
        rvFeeds = (RecyclerView) rootView.findViewById(R.id.rvFeeds);
        tvNoFeeds = (TextView) rootView.findViewById(R.id.tvNoFeeds);
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvFeeds.setLayoutManager(linearLayoutManager);
        feedListAdapter = new FeedListAdapter(getActivity(), feedList, this);
        rvFeeds.setAdapter(feedListAdapter);
        // The create button lives in the host activity's layout, not in this fragment's view.
        wireCreateButton();
        fetchFeeds("");
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is a static field, replaced on every resume. It checks isAdded because it
        // can fire after this fragment has left its activity, and it resets hasMoreFeeds before
        // reloading page one.
        OfflineFeedUploader.listener = new OfflineFeedUploader.FeedSentListener() {
            @Override
            public void onFeedSent() {
                if (isAdded()) {
                    hasMoreFeeds = true;
                    fetchFeeds("");
                }
            }
        };
        // Runs after the listener is set, so a send that finishes reaches the refresh.
        OfflineFeedUploader.sendPending();
        // The list may still be empty on resume; fetchFeeds repeats this scroll once data arrives.
        scrollToNotifiedFeed();
    }

    private void wireCreateButton() {
        View fabCreate = getActivity().findViewById(R.id.fabCreate);
        // The instanceof test also covers a null result when the activity layout has no such view.
        if (fabCreate instanceof FloatingActionMenu) {
            ((FloatingActionMenu) fabCreate).setOnMenuButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (canPost()) {
                        Intent intent = new Intent(getActivity(), ActivityFeedPosting.class);
                        intent.putExtra("fromFeeds", true);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), App.getContext().getResources().getString(R.string.no_privilege), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * True when ActivityFeedPosting would show at least one post type for this user.
     */
    private boolean canPost() {
        // A userTypeId of "3", or any of the three module flags, allows posting without looking at
        // privileges.
        if (AppUtils.sharedpreferences.getString("userTypeId", "").equals("3") || AppUtils.sharedpreferences.getBoolean("hasScholarFiles", false)
                || AppUtils.sharedpreferences.getBoolean("hasAssignmentModule", false) || AppUtils.sharedpreferences.getBoolean("hasPlacementModule", false)) {
            return true;
        }
        // Privileges are stored as a JSON array. Gson returns null for the empty default, which
        // the next check handles.
        List<UserPrivileges> userPrivileges = new Gson().fromJson(AppUtils.sharedpreferences.getString("userPrivileges", ""), new TypeToken<List<UserPrivileges>>() {
        }.getType());
        if (userPrivileges != null) {
            for (UserPrivileges privilege : userPrivileges) {
                // Any single privilege for one of the listed feature ids with an add value of "Y",
                // in any case, is enough.
                if (Arrays.asList(16, 17, 20, 41, 72).contains(privilege.getFeatures().getFeatureId()) && "Y".equalsIgnoreCase(privilege.getFeatures().isAdd())) {
                    return true;
                }
            }
        }
        return false;
    }

    public void scrollToTopFeed() {
        if (rvFeeds != null) {
            rvFeeds.smoothScrollToPosition(0);
        }
    }

    /**
     * An empty lastFeedId loads the first page and replaces the list.
     */
    private void fetchFeeds(final String lastFeedId) {
        // When offline the method returns before isLoading is set, so a later scroll to the end
        // can try again.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            AppUtils.showInternetError(getActivity());
            return;
        }
        // Set before the request starts so onLastFeedShown cannot start a second page load
        // meanwhile.
        isLoading = true;
        PeltavioRestClient.getInstance().getApiService().fetchFeedList(AppUtils.sharedpreferences.getString("userId", ""),
                AppUtils.sharedpreferences.getString("schoolId", ""), AppUtils.sharedpreferences.getString("academicYearId", ""),
                NO_OF_FEEDS, lastFeedId, "all").enqueue(new Callback<FeedListResponse>() {
            @Override
            public void onResponse(Call<FeedListResponse> call, Response<FeedListResponse> response) {
                // Cleared before the isAdded check so the flag is reset even when the fragment has
                // been detached.
                isLoading = false;
                if (!isAdded()) {
                    return;
                }
                if (response.isSuccessful() && response.body() != null && response.body().getResponseObject() != null
                        && response.body().getResponseObject().getFeed_list() != null) {
                    List<FeedListResponse.FeedArrayList> page = response.body().getResponseObject().getFeed_list();
                    // An empty lastFeedId means page one, which replaces the list; any other value
                    // appends. For example, a page of 10 keeps hasMoreFeeds true, and a page of 7
                    // makes it false.
                    if (lastFeedId.equals("")) {
                        feedList.clear();
                    }
                    feedList.addAll(page);
                    hasMoreFeeds = page.size() >= Integer.parseInt(NO_OF_FEEDS);
                    feedListAdapter.notifyDataSetChanged();
                    // Repeated here because the notified feed may only now be in the list.
                    scrollToNotifiedFeed();
                } else if (response.body() != null && AppUtils.stringNotEmpty(response.body().getMessage())) {
                    Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
                // The empty-state text follows the list size after any response, error responses
                // included.
                tvNoFeeds.setVisibility(feedList.size() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Call<FeedListResponse> call, Throwable t) {
                // A network failure shows a toast but leaves the list and the empty-state text
                // unchanged.
                isLoading = false;
                if (isAdded()) {
                    Toast.makeText(getActivity(), App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Refetches one feed (after a reply) and puts it in place of the old copy.
     */
    private void fetchSingleFeed(final String feedId) {
        // Uses the overload that takes a feed id, with a page size of "1". Integer.parseInt throws
        // before any request if feedId is not numeric.
        PeltavioRestClient.getInstance().getApiService().fetchFeedList(AppUtils.sharedpreferences.getString("userId", ""),
                AppUtils.sharedpreferences.getString("schoolId", ""), AppUtils.sharedpreferences.getString("academicYearId", ""),
                "1", "", "all", Integer.parseInt(feedId)).enqueue(new Callback<FeedListResponse>() {
            @Override
            public void onResponse(Call<FeedListResponse> call, Response<FeedListResponse> response) {
                if (isAdded() && response.isSuccessful() && response.body() != null && response.body().getResponseObject() != null
                        && response.body().getResponseObject().getFeed_list() != null && response.body().getResponseObject().getFeed_list().size() > 0) {
                    // If the feed is no longer in the list, for example after a refresh, the
                    // fetched copy is dropped.
                    int position = positionOfFeed(feedId);
                    if (position >= 0) {
                        feedList.set(position, response.body().getResponseObject().getFeed_list().get(0));
                        feedListAdapter.notifyItemChanged(position);
                    }
                }
            }

            // Failures are ignored, and the old copy stays on screen.
            @Override
            public void onFailure(Call<FeedListResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Linear search comparing String ids. It returns the first match, or -1 when none matches.
     */
    private int positionOfFeed(String feedId) {
        for (int i = 0; i < feedList.size(); i++) {
            if (feedList.get(i).getFeedDetails().getId().equals(feedId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A notification tap leaves "<feedId>:notification" in AppUtils.lastClickedFeedId; MainActivity clears it
     * once it has chosen the tab.
     */
    private void scrollToNotifiedFeed() {
        // Acts only on values ending in ":notification". For "482:notification", the split gives
        // "482" as the id to find.
        if (AppUtils.stringNotEmpty(AppUtils.lastClickedFeedId) && AppUtils.lastClickedFeedId.endsWith(":notification") && rvFeeds != null) {
            int position = positionOfFeed(AppUtils.lastClickedFeedId.split(":")[0]);
            if (position >= 0) {
                // An offset of 0 puts the feed at the top of the list.
                linearLayoutManager.scrollToPositionWithOffset(position, 0);
            }
        }
    }

    @Override
    public void onLastFeedShown() {
        // The adapter calls this when the last row shows. For example, a 20-feed list ending in id
        // X fetches the page after X, unless a load is running or the last page was short.
        if (!isLoading && hasMoreFeeds && feedList.size() > 0) {
            fetchFeeds(feedList.get(feedList.size() - 1).getFeedDetails().getId());
        }
    }

    @Override
    public void onFeedClicked(FeedListResponse.FeedArrayList feed) {
        String feedType = feed.getFeedDetails().getFeed_type();
        // Feed types other than poll, event, assignment and job do nothing on a click.
        if (feedType.equals("poll")) {
            Intent intent = new Intent(getActivity(), PollDetailScreen.class);
            // Copied into an ArrayList, which is Serializable, so it can travel as an intent
            // extra.
            intent.putExtra("pollDetails", new ArrayList<>(feed.getFeedDetails().getPoll()));
            intent.putExtra("FEED_ID", feed.getFeedDetails().getId());
            intent.putExtra("userDetails", feed.getUserDetails());
            intent.putExtra("isPollReplied", feed.getFeedDetails().isPollReplied());
            startActivityForResult(intent, REQUEST_FEED_DETAIL);
        } else if (feedType.equals("event") || feedType.equals("assignment") || feedType.equals("job")) {
            // The feed is handed over through a static field, not the intent, so it is assigned
            // before the start.
            EventDetailActivity.feed = feed;
            Intent intent = new Intent(getActivity(), EventDetailActivity.class);
            intent.putExtra("feedType", feedType);
            // Only assignments are checked for being past their end; every other type sends false.
            intent.putExtra("isAssignmentTimeOver", feedType.equals("assignment") && isTimeOver(feed.getFeedDetails().getEvent()));
            startActivityForResult(intent, REQUEST_FEED_DETAIL);
        }
    }

    /**
     * The author edits his own assignment (HomeworkFragment in edit mode); its result "feedId" refetches it.
     */
    @Override
    public void onFeedLongClicked(FeedListResponse.FeedArrayList feed) {
        // Only an assignment whose author id equals the stored userId String opens the editor.
        if (feed.getFeedDetails().getFeed_type().equals("assignment") && feed.getUserDetails() != null
                && AppUtils.sharedpreferences.getString("userId", "").equals(feed.getUserDetails().getId())) {
            EditHomeworkActivity.feed = feed;
            startActivityForResult(new Intent(getActivity(), EditHomeworkActivity.class), REQUEST_FEED_EDIT);
        }
    }

    @Override
    public void onImagesClicked(List<FeedListResponse.PhotosUploaded> images) {
        Intent intent = new Intent(getActivity(), ImagesListingScreen.class);
        // The cast selects the Serializable overload of putExtra.
        intent.putExtra("mFilePathList", (Serializable) new ArrayList<>(images));
        intent.putExtra("fromFeedList", true);
        startActivity(intent);
    }

    /**
     * The end is sent as "Monday, 05 March, 2018" and "5:00:00 PM".
     */
    private boolean isTimeOver(FeedListResponse.EventPosting event) {
        try {
            // The ENGLISH locale lets day and month names parse on any device language. The time
            // is read in the device's default time zone, for example "Monday, 05 March, 2018
            // 5:00:00 PM".
            Date end = new SimpleDateFormat("EEEE, dd MMMM, yyyy h:mm:ss a", Locale.ENGLISH).parse(event.getEvent_end_date() + " " + event.getEvent_end_time());
            return new Date().after(end);
        } catch (Exception e) {
            // A missing event, or a date that fails to parse, counts as not over, so the
            // assignment stays open.
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Detail screens trigger a refetch only when they return a non-empty "singleFeedId".
        if (requestCode == REQUEST_FEED_DETAIL && resultCode == Activity.RESULT_OK && data != null
                && AppUtils.stringNotEmpty(data.getStringExtra("singleFeedId"))) {
            fetchSingleFeed(data.getStringExtra("singleFeedId"));
        } else if (requestCode == REQUEST_FEED_EDIT && resultCode == Activity.RESULT_OK && data != null) {
            // The long id is turned into a String to match the list's ids. A missing extra gives
            // "0", which matches no feed that has a real id.
            fetchSingleFeed(String.valueOf(data.getLongExtra("feedId", 0)));
        }
    }
}
