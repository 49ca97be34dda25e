/*
 * Robolectric tests drive ActivityFeedPosting the way a user does: pick a tab, fill its form,
 * press post, then poll the test server's feed data until the post appears and check that another
 * user's feed screen shows it. openPosting, tab, type and pick build and fill the form. feedTitled
 * reads the server's stored feeds, and feedList/feedOf render a given user's feed. All of these
 * share static state: AppUtils lists and shared preferences, the signed-in user, and TestSupport's
 * server, which setUp resets before each test. signIn must come before openPosting or feedList,
 * because each call switches the current user.
 */
package com.peltavio.feedPost;

import static com.peltavio.feedHome.FeedJobsTest.layOut;
import static com.peltavio.feedHome.FeedJobsTest.signIn;
import static com.peltavio.feedHome.FeedJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.TestSupport;
import com.peltavio.feedEdit.EditHomeworkActivity;
import com.peltavio.feedHome.FeedHomeScreenFragment;
import com.peltavio.feedHome.FeedJobsTest;
import com.peltavio.feedHome.FeedListResponse;
import com.peltavio.feedPost.model.HorizontalListItem;
import com.peltavio.feedPost.shareLink.ShareLinkFragment;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.HorizontalListView;
import com.peltavio.utils.ObjectMoverHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * ActivityFeedPosting's post types, homework, and the queued posts reaching the feed.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedPostingJobsTest {

    /**
     * Picked dates fall in the year after the current one, so a month and day such as 5 March is
     * always later than today whenever the tests run.
     */
    private static final int NEXT_YEAR = Calendar.getInstance().get(Calendar.YEAR) + 1;

    /**
     * Runs before every test so each one starts from FeedJobsTest.resetFeeds' state; later tests
     * assert that some titles are absent from the server.
     */
    @Before
    public void setUp() {
        FeedJobsTest.resetFeeds();
    }

    /**
     * Signs in, then sets three module flags with commit, which writes synchronously, so they are
     * in place before any activity is built.
     */
    private static void signInWithModules(String userId) {
        signIn(userId);
        AppUtils.sharedpreferences.edit().putBoolean("hasScholarFiles", true).putBoolean("hasAssignmentModule", true)
                .putBoolean("hasPlacementModule", true).commit();
    }

    /**
     * Selects the single diary "1" with its name before building, so the activity created, started
     * and resumed by setup() finds one target already chosen.
     */
    private static ActivityFeedPosting openPosting(Intent intent) {
        AppUtils.selectedDiariesList = new ArrayList<>(Arrays.asList("1"));
        AppUtils.selectedDiariesListNames = new ArrayList<>(Arrays.asList("Class 5 - A"));
        return Robolectric.buildActivity(ActivityFeedPosting.class, intent).setup().get();
    }

    /**
     * Titles come straight from the adapter in adapter order, which is the order the tests assert.
     */
    private static List<String> tabTitles(ActivityFeedPosting posting) {
        HorizontalListView tabs = (HorizontalListView) posting.findViewById(R.id.scrollHorizontalMenu);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getAdapter().getCount(); i++) {
            titles.add(((HorizontalListItem) tabs.getAdapter().getItem(i)).getMenuTitle());
        }
        return titles;
    }

    /**
     * Clicks the child at the title's adapter index inside the list's first child group, so tabs
     * must be laid out in adapter order. An unknown title gives index -1, getChildAt returns null,
     * and the click fails with a NullPointerException. executePendingTransactions applies the
     * fragment swap at once, so findFragmentById returns the new tab's fragment.
     */
    private static Fragment tab(ActivityFeedPosting posting, String title) {
        HorizontalListView tabs = (HorizontalListView) posting.findViewById(R.id.scrollHorizontalMenu);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(tabTitles(posting).indexOf(title)).performClick();
        posting.getSupportFragmentManager().executePendingTransactions();
        return posting.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Goes through the date and then the time picker the way a user does. */
    private static void pick(View field, int month, int day, int hour) {
        field.performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(NEXT_YEAR, month, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Linear scan of the server's "feeds" array, returning the first feedDetails whose title
     * matches, or null. Tests use it both as a polling condition and for reading stored fields.
     */
    private static JsonObject feedTitled(String title) {
        for (JsonElement e : TestSupport.server().data.getAsJsonArray("feeds")) {
            JsonObject d = e.getAsJsonObject().getAsJsonObject("feedDetails");
            if (title.equals(d.get("title").getAsString())) {
                return d;
            }
        }
        return null;
    }

    /**
     * Writes three bytes into the app's external files directory; the file only has to exist and
     * have a name the pickers can return.
     */
    private static File file(Activity activity, String name) throws Exception {
        File f = new File(activity.getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{1, 2, 3});
        }
        return f;
    }

    private static List<String> feedOf(String userId) {
        return texts(feedList(userId));
    }

    /** The feed tab of this user, laid out; its context is the hosting activity. */
    private static RecyclerView feedList(String userId) {
        signIn(userId);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FeedHomeScreenFragment feed = new FeedHomeScreenFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        RecyclerView rvFeeds = (RecyclerView) feed.getView().findViewById(R.id.rvFeeds);
        assertTrue(TestSupport.idleUntil(() -> rvFeeds.getAdapter().getItemCount() > 0, 10000));
        layOut(rvFeeds);
        return rvFeeds;
    }

    @Test
    public void eachPostTypeOfAnAdminReachesAMembersFeed() throws Exception {
        // Homework is missing here although the activity offers it; it has its own test with
        // different fields.
        String[] tabs = {"Files", "Announcement", "Quiz", "Link", "Poll", "Event", "Job"};
        for (String tabTitle : tabs) {
            // Each pass signs in again and opens a fresh activity, because posting finishes the
            // previous one.
            signInWithModules("301");
            ActivityFeedPosting posting = openPosting(new Intent().putExtra("fromFeeds", true));
            assertEquals(Arrays.asList("Files", "Announcement", "Quiz", "Link", "Homework", "Poll", "Event", "Job"), tabTitles(posting));
            View form = tab(posting, tabTitle).getView();
            type(form, R.id.etPostTitle, tabTitle + " post");
            type(form, R.id.etPostMessage, "About the " + tabTitle);
            if (tabTitle.equals("Files")) {
                // Three picker rounds follow. One document comes back under SELECTED_DOCS, and two
                // photos and a video come back under SELECTED_PHOTOS. The video round differs only
                // in the picker intent carrying EXTRA_VIDEOS. That is 1 + 2 + 1 = 4 attachments,
                // as asserted below.
                form.findViewById(R.id.txtAddFiles).performClick();
                ShadowDialog.getLatestDialog().findViewById(R.id.txtUploadFiles).performClick();
                Intent picker = shadowOf(posting).getNextStartedActivityForResult().intent;
                ArrayList<String> picked = new ArrayList<>(Arrays.asList(file(posting, "timetable.pdf").getAbsolutePath()));
                shadowOf(posting).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_DOCS", picked));
                // two photos from the gallery and a video
                form.findViewById(R.id.txtAddFiles).performClick();
                ShadowDialog.getLatestDialog().findViewById(R.id.txtSelectFromGallery).performClick();
                picker = shadowOf(posting).getNextStartedActivityForResult().intent;
                picked = new ArrayList<>(Arrays.asList(file(posting, "one.jpg").getAbsolutePath(), file(posting, "two.png").getAbsolutePath()));
                shadowOf(posting).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked));
                form.findViewById(R.id.txtAddFiles).performClick();
                ShadowDialog.getLatestDialog().findViewById(R.id.txtUploadVideos).performClick();
                picker = shadowOf(posting).getNextStartedActivityForResult().intent;
                assertTrue(picker.getBooleanExtra("EXTRA_VIDEOS", false));
                picked = new ArrayList<>(Arrays.asList(file(posting, "clip.mp4").getAbsolutePath()));
                shadowOf(posting).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked));
            } else if (tabTitle.equals("Quiz") || tabTitle.equals("Poll")) {
                type(form, R.id.etQuestion, "Best season?");
                type(form, R.id.etOption1, "Summer");
                type(form, R.id.etOption2, "Winter");
                ((RadioButton) form.findViewById(R.id.rbOption2)).setChecked(true);
            } else if (tabTitle.equals("Link")) {
                type(form, R.id.etLink, "https://example.org/maths");
            } else if (tabTitle.equals("Event") || tabTitle.equals("Job")) {
                // Both ends fall on 5 March next year, 10:30 to 13:30, so the end is after the
                // start.
                pick(form.findViewById(R.id.txtFromDate), 2, 5, 10);
                pick(form.findViewById(R.id.txtToDate), 2, 5, 13);
                type(form, R.id.etLocation, "School hall");
            }
            shadowOf(posting).clickMenuItem(R.id.post_button);
            // The activity is already finishing right after the click, while the server gets the
            // post only later, so the test polls for it with a 10-second limit.
            assertTrue(tabTitle, posting.isFinishing());
            assertTrue(tabTitle, TestSupport.idleUntil(() -> feedTitled(tabTitle + " post") != null, 10000));
        }
        // "institution/uploads" is exactly 19 characters, so this checks that the stored photo URL
        // starts with the server's upload path rather than a local file path.
        assertEquals("institution/uploads", feedTitled("Files post").getAsJsonArray("photos").get(0).getAsJsonObject()
                .get("photoUrl").getAsString().substring(0, 19));
        assertEquals(4, feedTitled("Files post").getAsJsonArray("photos").size());
        assertEquals("Winter", feedTitled("Quiz post").getAsJsonArray("quiz").get(0).getAsJsonObject().getAsJsonArray("poll_options")
                .get(feedTitled("Quiz post").getAsJsonArray("quiz").get(0).getAsJsonObject().get("correctOption").getAsInt())
                .getAsJsonObject().get("option").getAsString());
        assertEquals("School hall", feedTitled("Event post").getAsJsonObject("event").get("location").getAsString());

        // User 601 must see every title, the link, the document by file name, the two photos
        // summarised as "2 Images" and the video by file name.
        List<String> parentsFeed = feedOf("601");
        for (String tabTitle : tabs) {
            assertTrue(tabTitle + " in " + parentsFeed, parentsFeed.contains(tabTitle + " post"));
        }
        assertTrue(parentsFeed.contains("https://example.org/maths"));
        assertTrue(parentsFeed.contains("timetable.pdf"));
        assertTrue(parentsFeed.contains("2 Images") && parentsFeed.contains("clip.mp4"));
    }

    /**
     * A teacher (401) posts homework that a student (501) then sees. The teacher edits it twice
     * from the feed card: once while the feed waits for the result, and once while leaving before
     * the reply.
     */
    @Test
    public void homeworkOfATeacherReachesTheStudentsFeed() {
        signInWithModules("401");
        ActivityFeedPosting posting = openPosting(new Intent().putExtra("fromFeeds", true));
        View form = tab(posting, "Homework").getView();
        type(form, R.id.editTextHomeworkTitle, "Read chapter 4");
        type(form, R.id.editTextHomeworkMessage, "Read chapter 4 and answer the questions at its end.");
        // Start is 1 April at 9:30 and end is 8 April at 17:30, months zero-based as in pick.
        pick(form.findViewById(R.id.txtFromDateSelected), 3, 1, 9);
        pick(form.findViewById(R.id.txtToDateSelected), 3, 8, 17);
        shadowOf(posting).clickMenuItem(R.id.post_button);
        assertTrue(posting.isFinishing());
        assertTrue(TestSupport.idleUntil(() -> feedTitled("Read chapter 4") != null, 10000));
        // Homework is stored with feed_type "assignment", unlike the other tabs.
        assertEquals("assignment", feedTitled("Read chapter 4").get("feed_type").getAsString());
        assertTrue(feedOf("501").contains("Read chapter 4"));

        // the author edits it from its card: a new title and end; the start stays 9:30 AM
        RecyclerView rvFeeds = feedList("401");
        FragmentActivity host = (FragmentActivity) rvFeeds.getContext();
        // A long click on the first card starts the edit screen for a result; the test builds that
        // activity itself from the captured intent, since Robolectric does not launch it.
        rvFeeds.getChildAt(0).performLongClick();
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        EditHomeworkActivity edit = Robolectric.buildActivity(EditHomeworkActivity.class, started).setup().get();
        form = edit.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
        type(form, R.id.editTextHomeworkTitle, "Read chapter 5");
        pick(form.findViewById(R.id.txtToDateSelected), 3, 10, 16);
        shadowOf(edit).clickMenuItem(R.id.post_button);
        // The latest toast is the failure message, so a refused edit shows why the activity did
        // not finish.
        assertTrue(ShadowToast.getTextOfLatestToast(), TestSupport.idleUntil(edit::isFinishing, 10000));
        JsonObject event = feedTitled("Read chapter 5").getAsJsonObject("event");
        // Only the title and end were changed, so the start time picked as 9:30 in the posting
        // form must survive the edit unchanged.
        assertEquals("9:30:00 AM", event.get("event_start_time").getAsString());
        assertTrue(event.get("event_end_date").getAsString().contains("10 April") && event.get("event_end_time").getAsString().equals("4:30:00 PM"));
        // Robolectric does not return results between activities, so the edit's result code and
        // intent are handed to the feed host by hand. The loop then re-lays the list until the
        // first card shows the new title and end date.
        shadowOf(host).receiveResult(started, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertTrue(TestSupport.idleUntil(() -> {
            layOut(rvFeeds);
            return texts(rvFeeds.getChildAt(0)).contains("Read chapter 5") && texts(rvFeeds.getChildAt(0)).toString().contains("10 April");
        }, 10000));

        // the author leaves before the edit's reply comes
        rvFeeds.getChildAt(0).performLongClick();
        // This edit is posted and the activity is destroyed at once, yet the server must still
        // receive "Read chapter 6".
        var left = Robolectric.buildActivity(EditHomeworkActivity.class, shadowOf(host).getNextStartedActivityForResult().intent).setup();
        type(left.get().getSupportFragmentManager().findFragmentById(android.R.id.content).getView(), R.id.editTextHomeworkTitle, "Read chapter 6");
        shadowOf(left.get()).clickMenuItem(R.id.post_button);
        left.pause().stop().destroy();
        assertTrue(TestSupport.idleUntil(() -> feedTitled("Read chapter 6") != null, 10000));
        // A condition that never holds turns idleUntil into a plain 500 ms wait, letting work left
        // from the destroyed activity run before the test ends; its false result is ignored.
        TestSupport.idleUntil(() -> false, 500);
    }

    @Test
    public void anEndBeforeTheStartIsRefusedAndNothingIsQueued() {
        signInWithModules("401");
        ActivityFeedPosting posting = openPosting(new Intent().putExtra("fromFeeds", true));
        View form = tab(posting, "Homework").getView();
        type(form, R.id.editTextHomeworkTitle, "Backwards homework");
        type(form, R.id.editTextHomeworkMessage, "Ends before it starts.");
        // The start is 8 April and the end is 1 April, both at 9:30, so the end comes seven days
        // before the start.
        pick(form.findViewById(R.id.txtFromDateSelected), 3, 8, 9);
        pick(form.findViewById(R.id.txtToDateSelected), 3, 1, 9);
        shadowOf(posting).clickMenuItem(R.id.post_button);
        assertEquals(App.getContext().getString(R.string.start_greater_than_end_error), ShadowToast.getTextOfLatestToast());

        // The same activity is reused: switching to the Job tab checks that its separate date
        // fields are refused the same way.
        form = tab(posting, "Job").getView();
        type(form, R.id.etPostTitle, "Backwards event");
        type(form, R.id.etPostMessage, "Ends before it starts.");
        pick(form.findViewById(R.id.txtFromDate), 3, 8, 9);
        pick(form.findViewById(R.id.txtToDate), 3, 1, 9);
        shadowOf(posting).clickMenuItem(R.id.post_button);
        assertEquals(App.getContext().getString(R.string.start_greater_than_end_error), ShadowToast.getTextOfLatestToast());

        // Waits 300 ms so that anything wrongly queued would have had time to show. The checks
        // then cover the activity, the local pending-posts table and the server.
        TestSupport.idleUntil(() -> false, 300);
        assertFalse(posting.isFinishing());
        assertEquals(0, AppUtils.databaseHandler.getOfflineFeeds("401", "pending").size());
        assertEquals(null, feedTitled("Backwards homework"));
        assertEquals(null, feedTitled("Backwards event"));
    }

    @Test
    public void onlyThePostTypesTheUserMayCreateAreOffered() {
        signIn("401");
        // Only signIn is used, so no module flags are set and tabs depend on these privileges
        // alone. Of three features, the two with isAdd "Y" yield exactly the Announcement and Link
        // tabs, and the one with "N" adds none.
        AppUtils.sharedpreferences.edit().putString("userPrivileges", "[{\"features\":{\"featureId\":17,\"isAdd\":\"Y\"}},"
                + "{\"features\":{\"featureId\":20,\"isAdd\":\"N\"}},{\"features\":{\"featureId\":41,\"isAdd\":\"Y\"}}]").commit();
        ActivityFeedPosting posting = openPosting(new Intent().putExtra("fromFeeds", true));
        assertEquals(Arrays.asList("Announcement", "Link"), tabTitles(posting));
        // none at all: the screen opens without a tab
        AppUtils.sharedpreferences.edit().putString("userPrivileges", "[]").commit();
        assertEquals(0, tabTitles(openPosting(new Intent())).size());
    }

    @Test
    public void zoomOpensPickedFilesAndSavesAndSharesLibraryPictures() throws Exception {
        signIn("301");
        // a picked photo zooms as its local file
        File photo = file(Robolectric.buildActivity(FragmentActivity.class).setup().get(), "picked.png");
        // The listed photo has an empty first field and a local path, so tapping it must pass that
        // local path as imageUrl.
        ImagesListingScreen listing = Robolectric.buildActivity(ImagesListingScreen.class, new Intent().putExtra("mFilePathList",
                new ArrayList<>(Arrays.asList(new FeedListResponse.PhotosUploaded("", photo.getAbsolutePath()))))).setup().get();
        View list = listing.findViewById(R.id.listviewImagesListing);
        layOut(list);
        list.findViewById(R.id.imgSelectedImages).performClick();
        assertEquals(photo.getAbsolutePath(), shadowOf(listing).getNextStartedActivity().getStringExtra("imageUrl"));

        // a photo library path is saved and shared from the library
        byte[] png = new java.net.URL(TestSupport.server().baseUrl() + "institution/photos/sports_day.png").openStream().readAllBytes();
        TestSupport.server().route("photolibrary/rel.png", r -> png);
        ImageZoomActivity zoom = Robolectric.buildActivity(ImageZoomActivity.class,
                new Intent().putExtra("imageUrl", "rel.png").putExtra("showDownload", true)).setup().get();
        shadowOf(zoom).clickMenuItem(R.id.menuDownload);
        assertTrue(TestSupport.idleUntil(() -> App.getContext().getString(R.string.image_save_txt).equals(ShadowToast.getTextOfLatestToast()), 10000));
        shadowOf(zoom).clickMenuItem(R.id.menuShare);
        assertTrue(TestSupport.idleUntil(() -> shadowOf(zoom).peekNextStartedActivity() != null, 10000));
        File saved = new File(android.os.Environment.getExternalStorageDirectory() + "/PeltavioCRM/rel.jpg");
        // Replaces the saved file with a directory of the same name, so the next save cannot write
        // it and must show the exception toast instead.
        assertTrue(saved.delete() && saved.mkdir());
        shadowOf(zoom).clickMenuItem(R.id.menuDownload);
        assertTrue(TestSupport.idleUntil(() -> App.getContext().getString(R.string.image_save_exception_text).equals(ShadowToast.getTextOfLatestToast()), 10000));
        // No route serves gone.png, so saving it must end in the not-available toast; the main
        // looper is advanced 100 ms per poll to let the failed load report.
        ImageZoomActivity gone = Robolectric.buildActivity(ImageZoomActivity.class,
                new Intent().putExtra("imageUrl", "gone.png").putExtra("showDownload", true)).setup().get();
        shadowOf(gone).clickMenuItem(R.id.menuDownload);
        assertTrue(TestSupport.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return App.getContext().getString(R.string.image_currently_not_available_please_try_again_later).equals(ShadowToast.getTextOfLatestToast());
        }, 10000));
    }

    @Test
    public void aSharedImageArrivesInTheFirstTabAndIsPosted() throws Exception {
        signIn("301");
        File photo = file(Robolectric.buildActivity(FragmentActivity.class).setup().get(), "shared_photo.png");
        // A shared image arrives through static state: one photo in AppUtils.imagesAndCaptions and
        // "photo" registered under "attachmentType" in ObjectMoverHelper, both set before the
        // activity opens.
        AppUtils.imagesAndCaptions = new ArrayList<>();
        AppUtils.imagesAndCaptions.add(new FeedListResponse.PhotosUploaded("", photo.getAbsolutePath()));
        ObjectMoverHelper.addObjectForKey("photo", "attachmentType");
        // fromFeeds false marks this as a share; the first tab must then list the photo by file
        // name without any picker round.
        ActivityFeedPosting posting = openPosting(new Intent().putExtra("fromFeeds", false));
        View form = posting.getSupportFragmentManager().findFragmentById(R.id.main_container).getView();
        View files = form.findViewById(R.id.listviewFiles);
        layOut(files);
        assertTrue(texts(files).contains("shared_photo.png"));
        type(form, R.id.etPostTitle, "Shared photo");
        type(form, R.id.etPostMessage, "From the gallery");
        shadowOf(posting).clickMenuItem(R.id.post_button);
        assertTrue(TestSupport.idleUntil(() -> feedTitled("Shared photo") != null, 10000));
        // The stored URL keeps the local file's name at its end, showing that the shared file
        // itself was uploaded.
        assertTrue(feedTitled("Shared photo").getAsJsonArray("photos").get(0).getAsJsonObject().get("photoUrl").getAsString()
                .endsWith("shared_photo.png"));
    }

    @Test
    public void aSharedYoutubeLinkOpensTheLinkTab() {
        signIn("301");
        // A shared YouTube link with fromFeeds false must open the Link tab directly, with the
        // link prefilled.
        ActivityFeedPosting posting = openPosting(new Intent().putExtra("fromFeeds", false)
                .putExtra("youtubeVideoLink", "https://youtu.be/abc").putExtra("youtubeVideoDescription", "Photosynthesis"));
        Fragment shown = posting.getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertTrue(shown instanceof ShareLinkFragment);
        assertEquals("https://youtu.be/abc", ((EditText) shown.getView().findViewById(R.id.etLink)).getText().toString());
        HorizontalListView tabs = (HorizontalListView) posting.findViewById(R.id.scrollHorizontalMenu);
        int link = tabTitles(posting).indexOf("Link");
        // The Link item is marked selected and the first item is not, so the tab strip matches the
        // fragment shown.
        assertTrue(((HorizontalListItem) tabs.getAdapter().getItem(link)).isSelected());
        assertFalse(((HorizontalListItem) tabs.getAdapter().getItem(0)).isSelected());
    }
}
