/*
 * Builds the screen for composing a feed post. It has a horizontal tab strip whose entries come
 * from stored module flags, the stored user type and the user's privilege list, and a container
 * that shows one posting fragment at a time. onCreate reads shared preferences and intent extras,
 * builds the tab list, binds it to the adapter, then opens a first fragment. That is the
 * link-sharing fragment when both a video link and a description arrived, and otherwise the
 * fragment for the first tab. Tapping an unselected tab marks only that tab selected, redraws the
 * strip and replaces the fragment in the container. State is shared with other screens through
 * statics: AppUtils preferences and the selectedDiariesList lists, ObjectMover keys and message,
 * which onDestroy resets.
 */
package com.peltavio.feedPost;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.feedHome.FeedListResponse;
import com.peltavio.feedPost.announcementFragment.AnnouncementFragment;
import com.peltavio.feedPost.creditFragment.CreditFragment;
import com.peltavio.feedPost.eventFragment.EventFragment;
import com.peltavio.feedPost.filesUpload.FilesUploadFragment;
import com.peltavio.feedPost.homeworkFragment.HomeworkFragment;
import com.peltavio.feedPost.jobFragment.JobFragment;
import com.peltavio.feedPost.model.HorizontalListItem;
import com.peltavio.feedPost.pollFragment.NewPollFragment;
import com.peltavio.feedPost.quizFragment.NewQuizFragment;
import com.peltavio.feedPost.shareLink.ShareLinkFragment;
import com.peltavio.login.models.core.UserPrivileges;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.FirebaseEvent;
import com.peltavio.utils.HorizontalListView;
import com.peltavio.utils.ObjectMover;

import java.util.ArrayList;
import java.util.List;

public class ActivityFeedPosting extends AppCompatActivity {

    /**
     * Static, so it is shared by every instance and any other class; onDestroy sets it back to an
     * empty string, so a value set while this screen is open does not outlive it.
     */
    public static String message = "";

    /**
     * Set only when the intent's isFromUnApproved extra is true; otherwise it stays null.
     */
    private FeedListResponse.FeedArrayList feed;
    private PostingFeedHorizontalAdapter postingFeedHorizontalAdapter;
    /**
     * Always non-null after onCreate, because a null result from Gson is replaced by an empty
     * list; with an empty list every canPost check returns false.
     */
    private List<UserPrivileges> userPrivileges;
    /**
     * Editor on AppUtils.sharedpreferences, used in onCreate to store the incoming video link.
     */
    private SharedPreferences.Editor editor;

    HorizontalListView scrollHorizontalMenu;
    /**
     * Start as empty strings but become null when the intent has extras without these keys, since
     * getStringExtra returns null for a missing key.
     */
    private String youtubeVideoLink = "", youtubeVideoDescription = "";
    /**
     * fromFeeds is read only in the non-unapproved branch and is false whenever the intent has no
     * extras or isFromUnApproved is true.
     */
    private boolean fromFeeds, isFromUnApproved;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.posting_feed_horizontal_list);


        // When an earlier screen already loaded the static preferences, the editor is taken from
        // that instance first; the following lines reload the static for USER_PREFERENCES in
        // private mode and create an editor only if none was obtained.
        if (AppUtils.sharedpreferences != null) {
            this.editor = AppUtils.sharedpreferences.edit();
            editor.apply();
        }
        // Must run before setupHorizontalMenuItems, which reads this static without a null check.
        AppUtils.sharedpreferences = getSharedPreferences(AppUtils.USER_PREFERENCES, Context.MODE_PRIVATE);
        if (editor == null) {
            editor = AppUtils.sharedpreferences.edit();
        }

        fromFeeds = false;
        // The extras select one of two exclusive modes: an unapproved feed item passed in, or a
        // shared video link with its description and the fromFeeds flag.
        if (getIntent().getExtras() != null) {
            isFromUnApproved = getIntent().getBooleanExtra("isFromUnApproved", false);
            if (isFromUnApproved) {
                feed = (FeedListResponse.FeedArrayList) getIntent().getSerializableExtra("FEED");
            } else {
                youtubeVideoLink = getIntent().getStringExtra("youtubeVideoLink");
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so later reads in this process see the link immediately.
                editor.putString("youtubeVideoLink", youtubeVideoLink);
                editor.apply();
                youtubeVideoDescription = getIntent().getStringExtra("youtubeVideoDescription");
                fromFeeds = getIntent().getBooleanExtra("fromFeeds", false);
            }
        }

        // Sends one ScreenView event per creation of this screen, named after this class.
        logEventToFirebase();
        userPrivileges = new ArrayList<>();
        Gson gson = new Gson();
        if (AppUtils.sharedpreferences != null) {
            // A missing userPrivileges key yields an empty string, which Gson parses to null; that
            // case is handled by the check below, while malformed JSON would throw here instead.
            userPrivileges = gson.fromJson(AppUtils.sharedpreferences.getString("userPrivileges", ""), new TypeToken<List<UserPrivileges>>() {
            }.getType());
            if (userPrivileges == null) {
                userPrivileges = new ArrayList<>();
            }
        }

        // The tab list must be built before the adapter is created at the next step, since the
        // adapter receives horizontalListItem; it also must come after userPrivileges is loaded,
        // because the menu checks read that list.
        scrollHorizontalMenu = (HorizontalListView) findViewById(R.id.scrollHorizontalMenu);
        setupHorizontalMenuItems();
        setFragments();

        // Selection changes are made on the items of horizontalListItem, and each change is
        // followed by notifyDataSetChanged so the strip redraws with the new selected icons.
        postingFeedHorizontalAdapter = new PostingFeedHorizontalAdapter(this, horizontalListItem);
        scrollHorizontalMenu.setAdapter(postingFeedHorizontalAdapter);

        // The action bar can be absent, depending on the theme; when present, its up arrow is
        // handled in onOptionsItemSelected as android.R.id.home.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.postFeed));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Link mode needs both a non-empty link and a non-empty description; the two values are
        // also placed in ObjectMover under their own names as keys.
        if (AppUtils.stringNotEmpty(youtubeVideoLink) && AppUtils.stringNotEmpty(youtubeVideoDescription)) {
            ObjectMover.addObjectForKey(youtubeVideoLink, "youtubeVideoLink");
            ObjectMover.addObjectForKey(youtubeVideoDescription, "youtubeVideoDescription");

            if (postingFeedHorizontalAdapter != null) {
                // getPositionOfItem matches titles case-insensitively and returns 0 when none
                // match, so only one index is marked; with titles Announcement, Quiz, Link, only
                // index 2 is selected.
                for (int i = 0; i < horizontalListItem.size(); i++) {
                    if (i == getPositionOfItem("Link")) {
                        horizontalListItem.get(i).setSelected(true);
                    } else {
                        horizontalListItem.get(i).setSelected(false);
                    }
                }
                postingFeedHorizontalAdapter.notifyDataSetChanged();
            }
            // Opened whether or not a link tab was added to the strip.
            showFragment(new ShareLinkFragment());
        } else {
            if (feed != null) {
                feed.getFeedDetails().getFeed_type();
            }
            // Default mode: select the first tab and open the fragment mapped from its title, so
            // the strip and the container start out in step.
            if (postingFeedHorizontalAdapter != null && horizontalListItem.size() > 0) {
                for (int i = 0; i < horizontalListItem.size(); i++) {
                    if (i == 0) {
                        horizontalListItem.get(i).setSelected(true);
                    } else {
                        horizontalListItem.get(i).setSelected(false);
                    }
                }
                // Needs at least one menu item. With no module flag, userTypeId not "3" and no
                // privilege that allows posting, the list is empty and no tab is opened.
                showFragment(showCorrectFragment(horizontalListItem.get(0).getMenuTitle()));
                postingFeedHorizontalAdapter.notifyDataSetChanged();
            }
        }

        // Taps on the tab that is already selected are ignored, so the open form is not replaced
        // by a new empty fragment.
        scrollHorizontalMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!horizontalListItem.get(position).isSelected()) {

                    // Compared with equals against the localized resource strings, so the match is
                    // case-sensitive, unlike getPositionOfItem.
                    String menuItem = horizontalListItem.get(position).getMenuTitle();

                    if (menuItem.equals(App.getContext().getResources().getString(R.string.files))) {

                        // Only the Files and Announcement branches make sure the two static
                        // AppUtils lists exist before their fragment is shown.
                        if (AppUtils.selectedDiariesList == null) {
                            AppUtils.selectedDiariesList = new ArrayList<>();
                        }
                        if (AppUtils.selectedDiariesListNames == null) {
                            AppUtils.selectedDiariesListNames = new ArrayList<>();
                        }

                        if (postingFeedHorizontalAdapter != null) {
                            for (int i = 0; i < horizontalListItem.size(); i++) {
                                // With unique titles, getPositionOfItem returns the tapped
                                // position, so exactly that tab becomes selected and all others
                                // are cleared.
                                if (i == getPositionOfItem(App.getContext().getResources().getString(R.string.files))) {
                                    horizontalListItem.get(i).setSelected(true);
                                } else {
                                    horizontalListItem.get(i).setSelected(false);
                                }
                            }

                            postingFeedHorizontalAdapter.notifyDataSetChanged();
                        }
                        showFragment(new FilesUploadFragment());

                    } else if (menuItem.equals(App.getContext().getResources().getString(R.string.announcement))) {

                        if (AppUtils.selectedDiariesList == null) {
                            AppUtils.selectedDiariesList = new ArrayList<>();
                        }
                        if (AppUtils.selectedDiariesListNames == null) {
                            AppUtils.selectedDiariesListNames = new ArrayList<>();
                        }

                        if (postingFeedHorizontalAdapter != null) {
                            for (int i = 0; i < horizontalListItem.size(); i++) {
                                if (i == getPositionOfItem(App.getContext().getResources().getString(R.string.announcement))) {
                                    horizontalListItem.get(i).setSelected(true);
                                } else {
                                    horizontalListItem.get(i).setSelected(false);
                                }
                            }
                            postingFeedHorizontalAdapter.notifyDataSetChanged();
                        }
                        showFragment(new AnnouncementFragment());
                    } else if (menuItem.equals(App.getContext().getResources().getString(R.string.create_quiz))) {
                        if (postingFeedHorizontalAdapter != null) {
                            for (int i = 0; i < horizontalListItem.size(); i++) {
                                if (i == getPositionOfItem(App.getContext().getResources().getString(R.string.create_quiz))) {
                                    horizontalListItem.get(i).setSelected(true);
                                } else {
                                    horizontalListItem.get(i).setSelected(false);
                                }
                            }
                            postingFeedHorizontalAdapter.notifyDataSetChanged();
                        }
                        showFragment(new NewQuizFragment());
                    } else if (menuItem.equals(App.getContext().getResources().getString(R.string.create_link))) {
                        if (postingFeedHorizontalAdapter != null) {
                            for (int i = 0; i < horizontalListItem.size(); i++) {
                                if (i == getPositionOfItem(App.getContext().getResources().getString(R.string.create_link))) {
                                    horizontalListItem.get(i).setSelected(true);
                                } else {
                                    horizontalListItem.get(i).setSelected(false);
                                }
                            }
                            postingFeedHorizontalAdapter.notifyDataSetChanged();
                        }
                        showFragment(new ShareLinkFragment());
                    } else if (menuItem.equals(App.getContext().getResources().getString(R.string.homework_frag))) {
                        if (postingFeedHorizontalAdapter != null) {
                            for (int i = 0; i < horizontalListItem.size(); i++) {
                                if (i == getPositionOfItem(App.getContext().getResources().getString(R.string.homework_frag))) {
                                    horizontalListItem.get(i).setSelected(true);
                                } else {
                                    horizontalListItem.get(i).setSelected(false);
                                }
                            }
                            postingFeedHorizontalAdapter.notifyDataSetChanged();
                        }
                        showFragment(new HomeworkFragment());
                    } else if (menuItem.equals("Stars")) {
                        if (postingFeedHorizontalAdapter != null) {
                            for (int i = 0; i < horizontalListItem.size(); i++) {
                                if (i == getPositionOfItem("Stars")) {
                                    horizontalListItem.get(i).setSelected(true);
                                } else {
                                    horizontalListItem.get(i).setSelected(false);
                                }
                            }
                            postingFeedHorizontalAdapter.notifyDataSetChanged();
                        }
                        showFragment(new CreditFragment());
                    } else if (menuItem.equals(App.getContext().getResources().getString(R.string.create_poll))) {
                        if (postingFeedHorizontalAdapter != null) {
                            for (int i = 0; i < horizontalListItem.size(); i++) {
                                if (i == getPositionOfItem(App.getContext().getResources().getString(R.string.create_poll))) {
                                    horizontalListItem.get(i).setSelected(true);
                                } else {
                                    horizontalListItem.get(i).setSelected(false);
                                }
                            }
                            postingFeedHorizontalAdapter.notifyDataSetChanged();
                        }
                        showFragment(new NewPollFragment());
                    } else if (menuItem.equals(App.getContext().getResources().getString(R.string.create_event))) {
                        if (postingFeedHorizontalAdapter != null) {
                            for (int i = 0; i < horizontalListItem.size(); i++) {
                                if (i == getPositionOfItem(App.getContext().getResources().getString(R.string.create_event))) {
                                    horizontalListItem.get(i).setSelected(true);
                                } else {
                                    horizontalListItem.get(i).setSelected(false);
                                }
                            }
                            postingFeedHorizontalAdapter.notifyDataSetChanged();
                        }
                        showFragment(new EventFragment());
                    } else if (menuItem.equals(App.getContext().getResources().getString(R.string.create_job))) {
                        if (postingFeedHorizontalAdapter != null) {
                            for (int i = 0; i < horizontalListItem.size(); i++) {
                                if (i == getPositionOfItem(App.getContext().getResources().getString(R.string.create_job))) {
                                    horizontalListItem.get(i).setSelected(true);
                                } else {
                                    horizontalListItem.get(i).setSelected(false);
                                }
                            }
                            postingFeedHorizontalAdapter.notifyDataSetChanged();
                        }
                        // A title that matches no branch leaves the selection and the current
                        // fragment unchanged.
                        showFragment(new JobFragment());
                    }
                }
            }
        });
    }


    private void setFragments() {


    }

    /**
     * Tab model shared with the adapter; the order in which setupHorizontalMenuItems adds entries
     * is the order of the tabs, and entry 0 is the default tab.
     */
    private ArrayList<HorizontalListItem> horizontalListItem;

    /**
     * Rebuilds the list from scratch in this fixed order: Files, Announcement, Quiz, Link,
     * Homework, Poll, Event, Job. For example, with userTypeId 2, hasAssignmentModule true, and an
     * add privilege only for feature id 20, the list is Homework then Poll, and Homework opens
     * first.
     */
    private void setupHorizontalMenuItems() {
        HorizontalListItem horizontalListItem;
        this.horizontalListItem = new ArrayList<>();

        // Files, Homework and Job depend only on their stored module flags, not on userTypeId or
        // privileges.
        if (AppUtils.sharedpreferences.getBoolean("hasScholarFiles", false)) {
            horizontalListItem = new HorizontalListItem(App.getContext().getResources().getString(R.string.files), R.drawable.ic_files_unselected, R.drawable.ic_files_selected, false);
            this.horizontalListItem.add(horizontalListItem);
        }

        // A missing userTypeId reads as an empty string; a value of 3 (case-insensitive compare)
        // adds this tab and the quiz, link, poll and event tabs without checking privileges.
        if (AppUtils.sharedpreferences.getString("userTypeId", "").equalsIgnoreCase("3") || canPostAnnouncement()) {
            horizontalListItem = new HorizontalListItem(App.getContext().getResources().getString(R.string.announcement), R.drawable.ic_microphone, R.drawable.ic_microphone_selected, false);
            this.horizontalListItem.add(horizontalListItem);
        }

        if (AppUtils.sharedpreferences.getString("userTypeId", "").equalsIgnoreCase("3") || canPostQuiz()) {
            horizontalListItem = new HorizontalListItem(App.getContext().getResources().getString(R.string.create_quiz), R.drawable.ic_quiz, R.drawable.ic_quiz_selected, false);
            this.horizontalListItem.add(horizontalListItem);
        }

        if (AppUtils.sharedpreferences.getString("userTypeId", "").equalsIgnoreCase("3") || canPostLink()) {
            horizontalListItem = new HorizontalListItem(App.getContext().getResources().getString(R.string.create_link), R.drawable.ic_link, R.drawable.ic_link_selected, false);
            this.horizontalListItem.add(horizontalListItem);
        }

        if (AppUtils.sharedpreferences.getBoolean("hasAssignmentModule", false)) {
            horizontalListItem = new HorizontalListItem(App.getContext().getResources().getString(R.string.homework_frag), R.drawable.ic_homework, R.drawable.ic_homework_selected, false);
            this.horizontalListItem.add(horizontalListItem);
        }


        if (AppUtils.sharedpreferences.getString("userTypeId", "").equalsIgnoreCase("3") || canPostPoll()) {
            horizontalListItem = new HorizontalListItem(App.getContext().getResources().getString(R.string.create_poll), R.drawable.ic_polls, R.drawable.ic_polls_selected, false);
            this.horizontalListItem.add(horizontalListItem);
        }

        if (AppUtils.sharedpreferences.getString("userTypeId", "").equalsIgnoreCase("3") || canPostEvent()) {
            horizontalListItem = new HorizontalListItem(App.getContext().getResources().getString(R.string.create_event), R.drawable.ic_events, R.drawable.ic_events_selected, false);
            this.horizontalListItem.add(horizontalListItem);
        }

        if (AppUtils.sharedpreferences.getBoolean("hasPlacementModule", false)) {
            horizontalListItem = new HorizontalListItem(App.getContext().getResources().getString(R.string.create_job), R.drawable.ic_job_unselected, R.drawable.ic_job_selected, false);
            this.horizontalListItem.add(horizontalListItem);
        }


    }

    /**
     * replace removes the fragment currently in main_container and tags the new one with its class
     * name; the transaction is not added to the back stack, so Back closes the screen instead of
     * returning to the previous tab. commit runs asynchronously and throws IllegalStateException
     * if called after the activity state has been saved.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_container, fragment, fragment.getClass().getName());
        transaction.commit();
    }


    private void logEventToFirebase() {
        FirebaseEvent.sendLogToFirebase(FirebaseEvent.firebaseAnalytics, this,
                ActivityFeedPosting.class.getSimpleName(), "ScreenView");
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Resets the shared static lists and message so the next posting screen does not start with
     * this one's selections.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppUtils.selectedDiariesList = new ArrayList<>();
        AppUtils.selectedDiariesListNames = new ArrayList<>();
        ActivityFeedPosting.message = "";
    }

    /**
     * The up arrow either goes through onBackPressed or calls finish directly; in both cases the
     * activity finishes and the event is consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                if (!fromFeeds) {
                    onBackPressed();
                } else {
                    finish();
                }
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * Only the first press of the Back key (repeat count 0) is routed to onBackPressed and
     * consumed; repeats from a held key and other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (Integer.parseInt(Build.VERSION.SDK) > 5
                && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Both branches call finish, so Back always closes this screen.
     */
    @Override
    public void onBackPressed() {
        if (!fromFeeds) {
            finish();
        } else {
            finish();
        }
    }

    /**
     * Returns the index of the last title that equals itemString ignoring case, because the loop
     * does not stop at a match, or 0 when nothing matches. For example, with Files and
     * Announcement, the string announcement gives 1 and Job gives 0.
     */
    private int getPositionOfItem(String itemString) {
        int position = 0;

        for (int i = 0; i < horizontalListItem.size(); i++) {
            if (horizontalListItem.get(i).getMenuTitle().equalsIgnoreCase(itemString)) {
                position = i;
            }
        }
        return position;
    }


    /**
     * Returns the add flag of the first privilege with feature id 17: true only for Y in any case,
     * false for any other value. Later entries with the same id are ignored, and no matching entry
     * gives false.
     */
    private boolean canPostAnnouncement() {
        for (UserPrivileges privilege : userPrivileges) {
            if (privilege.getFeatures().getFeatureId() == 17) {
                return privilege.getFeatures().isAdd().equalsIgnoreCase("Y");
            }
        }

        return false;
    }

    /**
     * Same first-match rule as canPostAnnouncement, for feature id 20.
     */
    private boolean canPostPoll() {
        for (UserPrivileges privilege : userPrivileges) {
            if (privilege.getFeatures().getFeatureId() == 20) {
                return privilege.getFeatures().isAdd().equalsIgnoreCase("Y");
            }
        }

        return false;
    }

    /**
     * Same first-match rule, for feature id 72.
     */
    private boolean canPostQuiz() {
        for (UserPrivileges privilege : userPrivileges) {
            if (privilege.getFeatures().getFeatureId() == 72) {
                return privilege.getFeatures().isAdd().equalsIgnoreCase("Y");
            }
        }

        return false;
    }

    /**
     * Same first-match rule, for feature id 41.
     */
    private boolean canPostLink() {
        for (UserPrivileges privilege : userPrivileges) {
            if (privilege.getFeatures().getFeatureId() == 41) {
                return privilege.getFeatures().isAdd().equalsIgnoreCase("Y");
            }
        }

        return false;
    }

    /**
     * Same first-match rule, for feature id 16.
     */
    private boolean canPostEvent() {
        for (UserPrivileges privilege : userPrivileges) {
            if (privilege.getFeatures().getFeatureId() == 16) {
                return privilege.getFeatures().isAdd().equalsIgnoreCase("Y");
            }
        }

        return false;
    }

    /**
     * Maps a tab title to a new fragment, using case-sensitive equals against the resource
     * strings; any unmatched title falls back to FilesUploadFragment. It is used only for the
     * default tab in onCreate.
     */
    private Fragment showCorrectFragment(String menuItem) {
        if (menuItem.equals(App.getContext().getResources().getString(R.string.files))) {
            return new FilesUploadFragment();
        } else if (menuItem.equals(App.getContext().getResources().getString(R.string.announcement))) {
            return new AnnouncementFragment();
        } else if (menuItem.equals(App.getContext().getResources().getString(R.string.create_link))) {
            return new ShareLinkFragment();
        } else if (menuItem.equals(App.getContext().getResources().getString(R.string.create_poll))) {
            return new NewPollFragment();
        } else if (menuItem.equals(App.getContext().getResources().getString(R.string.create_event))) {
            return new EventFragment();
        } else if (menuItem.equals(App.getContext().getResources().getString(R.string.create_job))) {
            return new JobFragment();
        } else if (menuItem.equals(App.getContext().getResources().getString(R.string.homework_frag))) {
            return new HomeworkFragment();
        } else if (menuItem.equals(App.getContext().getResources().getString(R.string.create_quiz))) {
            return new NewQuizFragment();
        } else {
            return new FilesUploadFragment();
        }

    }

    /**
     * Same first-match rule as the other privilege checks, for feature id 81.
     */
    private boolean canPostSimple() {
        for (UserPrivileges privilege : userPrivileges) {
            if (privilege.getFeatures().getFeatureId() == 81) {
                return privilege.getFeatures().isAdd().equalsIgnoreCase("Y");
            }
        }

        return false;
    }
}
