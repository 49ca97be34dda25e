/*
 * Robolectric tests run the feed work end to end: the feed list in FeedHomeScreenFragment, hosted
 * in a bare FragmentActivity, and the poll, event, assignment, job, image and submission screens
 * it opens, all against the server from TestSupport. Each test signs in by writing a session
 * straight into preferences, opens the feed, taps a card, builds the activity from the started
 * intent, acts on it and then checks the JSON stored under "feeds" or the rows shown. setUp
 * restores the feeds from a static snapshot taken on the first call, so each test starts from the
 * seed. The public static helpers are also used by other test classes, and returnResult hands a
 * finished screen's result back to the host so the feed refreshes.
 */
package com.peltavio.feedHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peltavio.R;
import com.peltavio.TestSupport;
import com.peltavio.feedHome.events.EventDetailActivity;
import com.peltavio.feedHome.events.EventSubmissionDetailsActivity;
import com.peltavio.feedHome.events.EventSubmissionsTabHost;
import com.peltavio.feedHome.events.VoterAdapter;
import com.peltavio.feedHome.models.Voter;
import com.peltavio.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The feed jobs through the real screens against the stand-in server: the feed list, polls, event replies,
 * assignment submissions and the teacher's Submitted / Due tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {

    /**
     * Replaced on every openFeed call, so tapFeed and returnResult always act on the most recently
     * opened feed.
     */
    private FragmentActivity host;
    private FeedHomeScreenFragment feedScreen;

    /**
     * Static, so it is taken once per JVM from whatever the server's feeds hold at the first call
     * and is then shared by every test and every class that calls resetFeeds.
     */
    private static JsonArray seedFeeds;

    @Before
    public void setUp() {
        resetFeeds();
    }

    /** Every test starts from the seeded feeds, whatever ran before it. */
    public static void resetFeeds() {
        JsonObject data = TestSupport.server().data;
        if (seedFeeds == null) {
            seedFeeds = data.getAsJsonArray("feeds").deepCopy();
        }
        // Installs a fresh copy each time; installing the snapshot itself would let one test's
        // edits change what later tests start from.
        data.add("feeds", seedFeeds.deepCopy());
        // Re-registers Picasso's provider for this test's application, as the feed cards load
        // images through Picasso.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "com.peltavio.com.squareup.picasso");
    }

    // ---- shared helpers (also used by the posting tests)

    /** Writes the session a login of this stand-in user leaves behind. */
    public static void signIn(String userId) {
        // Looks the user up by id in the server's user list, keeping the last match; an unknown id
        // leaves u null and the writes below throw a NullPointerException.
        JsonObject u = null;
        for (JsonElement e : TestSupport.server().data.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("userId").getAsString().equals(userId)) {
                u = e.getAsJsonObject();
            }
        }
        // Clears the whole preference file first, then writes what a login would leave: the login
        // flag, user id and type, school and year "1", the profile name and an empty privilege
        // list.
        AppUtils.sharedpreferences.edit().clear().putBoolean("isLoggedIn", true).putString("userId", userId)
                .putString("userTypeId", u.get("userTypeId").getAsString()).putString("schoolId", "1").putString("academicYearId", "1")
                .putString("name", u.get("profileName").getAsString()).putString("userPrivileges", "[]").commit();
    }

    /**
     * Depth-first list of the text in every visible TextView, buttons included; an invisible or
     * gone group hides its whole subtree, so hidden labels never match.
     */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v.getVisibility() == View.VISIBLE && v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    public static void layOut(View v) {
        // Measures and lays out at 480 by 20000 pixels with exact specs; lists only create child
        // views during layout, so without this getChildCount would not reach the rows the tests
        // look for.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 20000);
    }

    /**
     * Returns the live feedDetails object of the feed with this id, or null; editing it changes
     * the server's data directly, which some tests do on purpose.
     */
    public static JsonObject storedFeed(String id) {
        for (JsonElement e : TestSupport.server().data.getAsJsonArray("feeds")) {
            if (e.getAsJsonObject().getAsJsonObject("feedDetails").get("id").getAsString().equals(id)) {
                return e.getAsJsonObject().getAsJsonObject("feedDetails");
            }
        }
        return null;
    }

    private RecyclerView openFeed(String userId) {
        signIn(userId);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        feedScreen = new FeedHomeScreenFragment();
        // commitNow attaches the fragment synchronously, so its view exists when the next line
        // looks for the list.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feedScreen).commitNow();
        final RecyclerView rvFeeds = (RecyclerView) feedScreen.getView().findViewById(R.id.rvFeeds);
        // The feed arrives from the server asynchronously; the wait ends once at least one card is
        // bound.
        assertTrue(TestSupport.idleUntil(() -> rvFeeds.getAdapter().getItemCount() > 0, 10000));
        layOut(rvFeeds);
        return rvFeeds;
    }

    /** Taps the card of the feed with this title and returns the screen it starts. */
    private Intent tapFeed(RecyclerView rvFeeds, String title) {
        // Lays out again because a result or refresh may have rebuilt the cards since the last
        // layout.
        layOut(rvFeeds);
        for (int i = 0; i < rvFeeds.getChildCount(); i++) {
            // The title must equal a whole text of the card, not a substring.
            if (texts(rvFeeds.getChildAt(i)).contains(title)) {
                rvFeeds.getChildAt(i).performClick();
                // Cards start their screens for a result, so the intent is read from the
                // for-result queue.
                return shadowOf(host).getNextStartedActivityForResult().intent;
            }
        }
        // Failing here names the missing title instead of failing later on a null intent.
        throw new AssertionError("no card " + title);
    }

    private String cardText(RecyclerView rvFeeds, String title) {
        layOut(rvFeeds);
        for (int i = 0; i < rvFeeds.getChildCount(); i++) {
            List<String> card = texts(rvFeeds.getChildAt(i));
            if (card.contains(title)) {
                // The card's texts joined by List.toString, so callers can test for a substring
                // such as "(Replied)"; "" when no card has the title.
                return card.toString();
            }
        }
        return "";
    }

    private void returnResult(Activity screen, Intent started) {
        // Delivers the screen's result code and intent to the host's onActivityResult, as Android
        // does when a started activity finishes.
        shadowOf(host).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Runs the looper for 300 ms so a refresh started by the result can begin.
        TestSupport.idleUntil(() -> false, 300);
    }

    // ---- one test per job

    @Test
    public void parentSeesEachFeedTypeOfHisDiary() {
        // User 601 is the parent whose feed holds one post of each type.
        RecyclerView rvFeeds = openFeed("601");
        List<String> all = texts(rvFeeds);
        for (String type : new String[]{"ANNOUNCEMENT", "POLL", "EVENT", "ASSIGNMENT", "JOB", "LINK", "QUIZ"}) {
            // Each type label must appear as a whole text on some card; the message lists every
            // text found when one is missing.
            assertTrue(type + " in " + all, all.contains(type));
        }
        assertTrue(all.toString().contains("Which day for the picnic?"));
        assertTrue(all.contains("https://www.youtube.com/watch?v=al-do-HGuIk"));
        assertTrue(all.contains("circular.pdf"));
        // a post still waiting for approval is not shown
        assertFalse(all.contains("Field trip forms"));
    }

    @Test
    public void answeringAPollIsStoredAndThePollShowsReplied() {
        RecyclerView rvFeeds = openFeed("601");
        Intent started = tapFeed(rvFeeds, "Picnic day");
        PollDetailScreen poll = Robolectric.buildActivity(PollDetailScreen.class, started).setup().get();
        ExpandableListView list = (ExpandableListView) poll.findViewById(R.id.expListviewPollDetail);
        layOut(list);
        // before any tap the server's votes show: the author's vote for Saturday
        assertTrue(texts(list).toString(), texts(list).contains("100%"));
        // flat position 1 is the first option of the first question
        list.performItemClick(list.getChildAt(1), 1, 0);
        layOut(list);
        // The author's vote and this tap fall on different options, so two votes split evenly: 1
        // of 2 gives 50% each.
        assertTrue(texts(list).toString(), texts(list).contains("50%"));
        // choosing Saturday instead unticks Friday
        list.performItemClick(list.getChildAt(2), 2, 0);
        layOut(list);
        // After the switch both votes are on one option, giving 100% for it and 0% for the other.
        assertTrue(texts(list).toString(), texts(list).contains("0%") && texts(list).contains("100%"));
        shadowOf(poll).clickMenuItem(R.id.submit_button);
        assertTrue(TestSupport.idleUntil(poll::isFinishing, 10000));
        // The result names the poll that changed, so the feed can refresh just that card.
        assertEquals("2", shadowOf(poll).getResultIntent().getStringExtra("singleFeedId"));
        // Index 1, because index 0 holds the author's seeded vote; 22 is the id of the option
        // tapped last.
        assertEquals("601", storedFeed("2").getAsJsonArray("pollReplies").get(1).getAsJsonObject().get("userId").getAsString());
        assertEquals("22", storedFeed("2").getAsJsonArray("pollReplies").get(1).getAsJsonObject().get("pollOptionId").getAsString());
        returnResult(poll, started);
        assertTrue(TestSupport.idleUntil(() -> cardText(rvFeeds, "Picnic day").contains("(Replied)"), 10000));
    }

    @Test
    public void parentRepliesYesToAnEvent() {
        RecyclerView rvFeeds = openFeed("601");
        Intent started = tapFeed(rvFeeds, "Annual day");
        // Events open EventDetailActivity with feedType "event"; assignments and jobs use the same
        // screen.
        assertEquals("event", started.getStringExtra("feedType"));
        EventDetailActivity event = Robolectric.buildActivity(EventDetailActivity.class, started).setup().get();
        assertEquals("Annual day", ((TextView) event.findViewById(R.id.txtEventName)).getText().toString());
        assertEquals("March", ((TextView) event.findViewById(R.id.txtCalendar)).getText().toString());
        String ends = ((TextView) event.findViewById(R.id.txtEndDate)).getText().toString();
        // The end time is shown in 12-hour form with AM/PM.
        assertTrue(ends, ends.endsWith(" 01:00 PM"));
        event.findViewById(R.id.btnEventReplyYes).performClick();
        shadowOf(event).clickMenuItem(R.id.submit_button);
        // The reply is posted asynchronously; the wait ends once the stored feed has a replies
        // array.
        assertTrue(TestSupport.idleUntil(() -> storedFeed("3").has("replies"), 10000));
        // A short extra run of the looper so the dialog shown after the server's answer exists
        // before it is fetched.
        TestSupport.idleUntil(() -> false, 200);
        JsonObject reply = storedFeed("3").getAsJsonArray("replies").get(0).getAsJsonObject();
        assertEquals("601", reply.get("userId").getAsString());
        // Yes is stored as feedOptionId "1".
        assertEquals("1", reply.get("feedOptionId").getAsString());
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The screen finishes only after its confirmation dialog is closed.
        assertTrue(TestSupport.idleUntil(event::isFinishing, 2000));
        returnResult(event, started);
        assertTrue(TestSupport.idleUntil(() -> cardText(rvFeeds, "Annual day").contains("(Replied)"), 10000));
    }

    @Test
    public void parentsFileSubmissionReachesTheTeachersSubmittedTabAsTheChilds() throws Exception {
        RecyclerView rvFeeds = openFeed("601");
        Intent started = tapFeed(rvFeeds, "Science project");
        EventDetailActivity assignment = Robolectric.buildActivity(EventDetailActivity.class, started).setup().get();
        Button submitEntry = (Button) assignment.findViewById(R.id.btnSubmitEntry);
        // A parent may submit for the child, so the submit button is visible to this parent.
        assertEquals(View.VISIBLE, submitEntry.getVisibility());
        submitEntry.performClick();
        // The upload choice dialog's "upload files" entry starts the document picker for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtUploadFiles).performClick();
        Intent picker = shadowOf(assignment).getNextStartedActivityForResult().intent;
        // The file is placed in the app's external files directory and given some bytes, since the
        // upload needs a real file.
        File project = new File(assignment.getExternalFilesDir(null), "project.pdf");
        try (FileOutputStream out = new FileOutputStream(project)) {
            out.write("my project".getBytes());
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(project.getAbsolutePath());
        // Returns the path under SELECTED_DOCS, the key the document picker uses.
        shadowOf(assignment).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_DOCS", picked));
        final LinearLayout userFiles = (LinearLayout) assignment.findViewById(R.id.llUsersFilesLayout);
        // The picked file is shown in the user's file list once it has been handled.
        assertTrue(TestSupport.idleUntil(() -> userFiles.getVisibility() == View.VISIBLE, 10000));
        shadowOf(assignment).clickMenuItem(R.id.submit_button);
        assertTrue(TestSupport.idleUntil(() -> storedFeed("5").has("replies"), 10000));
        String url = storedFeed("5").getAsJsonArray("replies").get(0).getAsJsonObject().getAsJsonArray("file").get(0).getAsJsonObject().get("fileUrl").getAsString();
        // The server stores the upload under its uploads folder, keeping the file name at the end.
        assertTrue(url, url.startsWith("institution/uploads/") && url.endsWith("project.pdf"));

        // User 401, the teacher who posted the assignment, now opens the same feed.
        rvFeeds = openFeed("401");
        EventDetailActivity teachersView = Robolectric.buildActivity(EventDetailActivity.class, tapFeed(rvFeeds, "Science project")).setup().get();
        // One of one expected submissions is in, and the author gets no submit button.
        assertEquals("1/1", ((TextView) teachersView.findViewById(R.id.tvSubmissionCount)).getText().toString());
        assertEquals(View.GONE, teachersView.findViewById(R.id.btnSubmitEntry).getVisibility());
        teachersView.findViewById(R.id.tvSubmissionDetails).performClick();
        Intent tabs = shadowOf(teachersView).getNextStartedActivity();
        EventSubmissionsTabHost tabHost = Robolectric.buildActivity(EventSubmissionsTabHost.class, tabs).setup().get();
        RecyclerView submitted = (RecyclerView) ((ViewPager) tabHost.findViewById(R.id.viewpager)).getChildAt(0).findViewById(R.id.rvMembers);
        layOut(submitted);
        // The submission is listed under the child's name, with the parent named as the one who
        // submitted it.
        assertTrue(texts(submitted).contains("Asha Rao"));
        assertTrue(texts(submitted).contains("(Submitted by Ravi Rao)"));
        submitted.getChildAt(0).performClick();
        Intent details = shadowOf(tabHost).getNextStartedActivity();
        EventSubmissionDetailsActivity submission = Robolectric.buildActivity(EventSubmissionDetailsActivity.class, details).setup().get();
        View files = submission.findViewById(R.id.listviewUsersFilesUploaded);
        layOut(files);
        // Opening the row lists the uploaded file by name.
        assertTrue(texts(files).contains("project.pdf"));
    }

    @Test
    public void aStudentWhoHasNotSubmittedIsInTheDueTab() {
        RecyclerView rvFeeds = openFeed("401");
        EventDetailActivity essay = Robolectric.buildActivity(EventDetailActivity.class, tapFeed(rvFeeds, "Essay on rivers")).setup().get();
        // No one has submitted the essay yet, so the count reads 0 of 1.
        assertEquals("0/1", ((TextView) essay.findViewById(R.id.tvSubmissionCount)).getText().toString());
        essay.findViewById(R.id.tvSubmissionDetails).performClick();
        EventSubmissionsTabHost tabHost = Robolectric.buildActivity(EventSubmissionsTabHost.class, shadowOf(essay).getNextStartedActivity()).setup().get();
        ViewPager pager = (ViewPager) tabHost.findViewById(R.id.viewpager);
        // Page 1 is the Due tab; the pager creates its page after the change, hence the wait and
        // the layout that follow.
        pager.setCurrentItem(1);
        TestSupport.idleUntil(() -> false, 200);
        layOut(pager);
        View due = pager.getChildAt(1).findViewById(R.id.rvMembers);
        layOut(due);
        assertTrue(texts(due).contains("Asha Rao"));
        // The same student must not also be listed on the Submitted page.
        assertFalse(texts(pager.getChildAt(0)).contains("Asha Rao"));
    }

    @Test
    public void aReplyTheServerRefusesShowsItsMessage() {
        // User 501 is the student, whose vote is already stored for this poll by the time of the
        // submit.
        RecyclerView rvFeeds = openFeed("501");
        Intent started = tapFeed(rvFeeds, "Picnic day");
        PollDetailScreen poll = Robolectric.buildActivity(PollDetailScreen.class, started).setup().get();
        // meanwhile the same student answered on another phone
        JsonObject earlier = new JsonObject();
        earlier.addProperty("userId", "501");
        earlier.addProperty("pollOptionId", "21");
        // Adding the vote to the live server data after the screen has loaded makes the server
        // refuse the submit that follows.
        storedFeed("2").getAsJsonArray("pollReplies").add(earlier);
        ExpandableListView list = (ExpandableListView) poll.findViewById(R.id.expListviewPollDetail);
        layOut(list);
        list.performItemClick(list.getChildAt(2), 2, 0);
        shadowOf(poll).clickMenuItem(R.id.submit_button);
        // The toast shows the server's own refusal text.
        assertTrue(TestSupport.idleUntil(() -> "You have already replied to this poll".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // On a refused reply the poll stays open.
        assertFalse(poll.isFinishing());
    }
    // ---- rules and branches the jobs rest on

    @Test
    public void respondersMenuOnlyForAdminOrAuthor() {
        // For 401 and 301 the responders item must be visible, for 601 hidden.
        for (String userId : new String[]{"401", "301", "601"}) {
            RecyclerView rvFeeds = openFeed(userId);
            PollDetailScreen poll = Robolectric.buildActivity(PollDetailScreen.class, tapFeed(rvFeeds, "Picnic day")).setup().get();
            RoboMenu menu = new RoboMenu(poll);
            poll.onCreateOptionsMenu(menu);
            // The user id is the assertion message, so a failure names the user it failed for.
            assertEquals(userId, !userId.equals("601"), menu.findItem(R.id.info).isVisible());
        }
        // the author opens "responded by": one voter, shown with the option number he chose
        RecyclerView rvFeeds = openFeed("401");
        PollDetailScreen poll = Robolectric.buildActivity(PollDetailScreen.class, tapFeed(rvFeeds, "Picnic day")).setup().get();
        shadowOf(poll).clickMenuItem(R.id.info);
        // The responders dialog reuses the rvMembers list layout.
        View voters = ShadowDialog.getLatestDialog().findViewById(R.id.rvMembers);
        layOut(voters);
        // One row shows the voter's name and "2", the number of the option voted for.
        assertTrue(texts(voters).toString(), texts(voters).contains("Arjun Menon") && texts(voters).contains("2"));
    }

    @Test
    public void assignmentBranches() {
        // a text answer goes through EnterAnswerActivity and reaches the teacher as the comment
        RecyclerView rvFeeds = openFeed("501");
        EventDetailActivity essay = Robolectric.buildActivity(EventDetailActivity.class, tapFeed(rvFeeds, "Essay on rivers")).setup().get();
        essay.findViewById(R.id.btnSubmitEntry).performClick();
        // For a text assignment the submit button starts EnterAnswerActivity for a result instead
        // of the upload dialog.
        Intent answerIntent = shadowOf(essay).getNextStartedActivityForResult().intent;
        com.peltavio.feedHome.events.EnterAnswerActivity answer = Robolectric.buildActivity(com.peltavio.feedHome.events.EnterAnswerActivity.class, answerIntent).setup().get();
        ((android.widget.EditText) answer.findViewById(R.id.etAnswer)).setText("The Ganga is the longest river of India.");
        shadowOf(answer).clickMenuItem(R.id.submit_button);
        // The answer screen's result is handed back to the assignment screen, which posts it as
        // the reply's comment.
        shadowOf(essay).receiveResult(answerIntent, shadowOf(answer).getResultCode(), shadowOf(answer).getResultIntent());
        assertTrue(TestSupport.idleUntil(() -> storedFeed("4").has("replies"), 10000));
        assertEquals("The Ganga is the longest river of India.", storedFeed("4").getAsJsonArray("replies").get(0).getAsJsonObject().get("comment").getAsString());
        // once the time is over the submit button is gone
        EventDetailActivity late = Robolectric.buildActivity(EventDetailActivity.class, tapFeed(rvFeeds, "Holiday homework")).setup().get();
        // The feed list passes isAssignmentTimeOver in the intent, and the screen hides submit
        // from it.
        assertTrue(late.getIntent().getBooleanExtra("isAssignmentTimeOver", false));
        assertEquals(View.GONE, late.findViewById(R.id.btnSubmitEntry).getVisibility());
        // the teacher opens the submission and reads the comment
        rvFeeds = openFeed("401");
        EventDetailActivity teachers = Robolectric.buildActivity(EventDetailActivity.class, tapFeed(rvFeeds, "Essay on rivers")).setup().get();
        teachers.findViewById(R.id.tvSubmissionDetails).performClick();
        EventSubmissionsTabHost tabHost = Robolectric.buildActivity(EventSubmissionsTabHost.class, shadowOf(teachers).getNextStartedActivity()).setup().get();
        RecyclerView submitted = (RecyclerView) ((ViewPager) tabHost.findViewById(R.id.viewpager)).getChildAt(0).findViewById(R.id.rvMembers);
        layOut(submitted);
        submitted.getChildAt(0).performClick();
        EventSubmissionDetailsActivity details = Robolectric.buildActivity(EventSubmissionDetailsActivity.class, shadowOf(tabHost).getNextStartedActivity()).setup().get();
        // The teacher's submission details show the stored comment as the response.
        assertEquals("The Ganga is the longest river of India.", ((TextView) details.findViewById(R.id.tvResponse)).getText().toString());
    }

    @Test
    public void jobYesTakesACvAndARefusedUploadShowsTheServersMessage() throws Exception {
        RecyclerView rvFeeds = openFeed("501");
        EventDetailActivity job = Robolectric.buildActivity(EventDetailActivity.class, tapFeed(rvFeeds, "Campus placement")).setup().get();
        job.findViewById(R.id.btnEventReplyYes).performClick();
        // Only a Yes reply to a job shows the upload link; No hides it again.
        assertEquals(View.VISIBLE, job.findViewById(R.id.tvUploadFiles).getVisibility());
        job.findViewById(R.id.btnEventReplyNo).performClick();
        assertEquals(View.GONE, job.findViewById(R.id.tvUploadFiles).getVisibility());
        job.findViewById(R.id.btnEventReplyYes).performClick();
        File empty = new File(job.getExternalFilesDir(null), "empty.pdf");
        // createNewFile leaves a zero-byte file, which the server refuses.
        empty.createNewFile();
        File cv = new File(job.getExternalFilesDir(null), "cv.pdf");
        try (FileOutputStream out = new FileOutputStream(cv)) {
            out.write("my cv".getBytes());
        }
        for (File f : new File[]{empty, cv}) {
            job.findViewById(R.id.tvUploadFiles).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.txtUploadFiles).performClick();
            Intent picker = shadowOf(job).getNextStartedActivityForResult().intent;
            ArrayList<String> picked = new ArrayList<>();
            picked.add(f.getAbsolutePath());
            shadowOf(job).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_DOCS", picked));
            // Runs the looper for up to 1500 ms so the upload of each pick is answered before the
            // next one.
            TestSupport.idleUntil(() -> false, 1500);
            if (f == empty) {
                // The toast shows the server's refusal text for the empty file.
                assertEquals("No file received", ShadowToast.getTextOfLatestToast());
            }
        }
        shadowOf(job).clickMenuItem(R.id.submit_button);
        assertTrue(TestSupport.idleUntil(() -> storedFeed("6").has("replies"), 10000));
        JsonObject reply = storedFeed("6").getAsJsonArray("replies").get(0).getAsJsonObject();
        // Only the accepted upload is kept in the reply: one file, the CV.
        assertEquals(1, reply.getAsJsonArray("file").size());
        assertTrue(reply.getAsJsonArray("file").get(0).getAsJsonObject().get("fileUrl").getAsString().endsWith("cv.pdf"));
    }
    @Test
    public void severalImagesPickedFromTheGalleryDoNotCloseTheScreen() throws Exception {
        RecyclerView rvFeeds = openFeed("501");
        EventDetailActivity job = Robolectric.buildActivity(EventDetailActivity.class, tapFeed(rvFeeds, "Campus placement")).setup().get();
        job.findViewById(R.id.btnEventReplyYes).performClick();
        job.findViewById(R.id.tvUploadFiles).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtSelectFromGallery).performClick();
        Intent gallery = shadowOf(job).getNextStartedActivityForResult().intent;
        // Builds one ClipData holding both file URIs, the form a gallery returns for a multiple
        // pick.
        android.content.ClipData picked = null;
        for (String name : new String[]{"one.jpg", "two.jpg"}) {
            File f = new File(job.getExternalFilesDir(null), name);
            f.createNewFile();
            android.content.ClipData.Item item = new android.content.ClipData.Item(android.net.Uri.fromFile(f));
            if (picked == null) {
                picked = new android.content.ClipData("images", new String[]{"image/jpeg"}, item);
            } else {
                picked.addItem(item);
            }
        }
        Intent data = new Intent();
        data.setClipData(picked);
        // imagesAndCaptions is static, so it is emptied first; otherwise images from earlier tests
        // would change the count.
        AppUtils.imagesAndCaptions.clear();
        shadowOf(job).receiveResult(gallery, Activity.RESULT_OK, data);
        // Both picked images are kept and the screen stays open.
        assertEquals(2, AppUtils.imagesAndCaptions.size());
        assertFalse(job.isFinishing());
    }
    @Test
    public void feedImagesOpenViewOnlyAndZoomOffersDownloadAndShare() {
        RecyclerView rvFeeds = openFeed("601");
        for (int i = 0; i < rvFeeds.getChildCount(); i++) {
            if (texts(rvFeeds.getChildAt(i)).contains("Sports day")) {
                // The image link on the matching card opens the image listing.
                rvFeeds.getChildAt(i).findViewById(R.id.tvFeedImages).performClick();
            }
        }
        Intent images = shadowOf(host).getNextStartedActivity();
        // fromFeedList marks the listing as view-only, which hides the cancel-selection control.
        assertTrue(images.getBooleanExtra("fromFeedList", false));
        com.peltavio.feedPost.ImagesListingScreen listing = Robolectric.buildActivity(com.peltavio.feedPost.ImagesListingScreen.class, images).setup().get();
        View list = listing.findViewById(R.id.listviewImagesListing);
        layOut(list);
        assertEquals(View.GONE, list.findViewById(R.id.imgCancelImageSelection).getVisibility());
        list.findViewById(R.id.imgSelectedImages).performClick();
        Intent zoom = shadowOf(listing).getNextStartedActivity();
        // Tapping an image opens the zoom screen with the image's full server URL.
        assertTrue(zoom.getStringExtra("imageUrl").endsWith("institution/photos/sports_day.png"));
        com.peltavio.feedPost.ImageZoomActivity zoomed = Robolectric.buildActivity(com.peltavio.feedPost.ImageZoomActivity.class, zoom).setup().get();
        RoboMenu menu = new RoboMenu(zoomed);
        zoomed.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.menuDownload).isVisible() && menu.findItem(R.id.menuShare).isVisible());
        // the seed picture loads, so sharing it offers the chooser
        shadowOf(zoomed).clickMenuItem(R.id.menuShare);
        // Sharing waits for the image to load, then starts the chooser.
        assertTrue(TestSupport.idleUntil(() -> shadowOf(zoomed).peekNextStartedActivity() != null, 10000));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(zoomed).getNextStartedActivity().getAction());
    }
    @Test
    public void aPollGoneFromTheServerHidesTheSpinnerAndSaysSo() {
        PollDetailScreen poll = Robolectric.buildActivity(PollDetailScreen.class, tapFeed(openFeed("601"), "Picnic day")).setup().get();
        ExpandableListView list = (ExpandableListView) poll.findViewById(R.id.expListviewPollDetail);
        layOut(list);
        list.performItemClick(list.getChildAt(1), 1, 0);
        // meanwhile the poll is deleted: the server answers 404
        storedFeed("2").addProperty("id", "99");
        shadowOf(poll).clickMenuItem(R.id.submit_button);
        assertTrue(TestSupport.idleUntil(() -> poll.getString(R.string.something_went_wrong).equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The progress dialog is dismissed before the error toast shows.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aLocalFileInTheAppsFolderOpensOnThePhone() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        File f = new File(a.getCacheDir(), "notes.pdf");
        f.createNewFile();
        List<String> paths = new ArrayList<>();
        paths.add(f.getAbsolutePath());
        // Clicking the file row looks for an app to open the local file; none exists here, so
        // nothing starts and a toast says so.
        new FilesDisplayAdapter(paths, a, false, true, null).getView(0, null, new LinearLayout(a)).findViewById(R.id.rlFileLayout).performClick();
        // FileProvider keeps the folders of the first test that used it; later tests have their own
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(a.getString(R.string.no_app_found_for_this_type_of_file), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVoterRowShowsOnlyItsOwnVoter() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        List<Voter> vs = new ArrayList<>();
        // Ann has a user type and a reply; Ben has a null user type and an empty reply id.
        for (String[] s : new String[][]{{"Ann", "6", "2"}, {"Ben", null, ""}}) {
            Voter v = new Voter();
            v.setName(s[0]);
            v.setUserTypeId(s[1]);
            v.setFeedOptionId(s[2]);
            vs.add(v);
        }
        VoterAdapter ad = new VoterAdapter(a, vs, false);
        VoterAdapter.MyViewHolder h = ad.onCreateViewHolder(new LinearLayout(a), 0);
        ad.onBindViewHolder(h, 0);
        // the row is recycled for a voter with no user type and no reply
        ad.onBindViewHolder(h, 1);
        assertEquals("[Ben, ]", texts(h.itemView).toString());
        // With no reply, the reply status icon is cleared rather than keeping Ann's.
        assertNull(((ImageView) h.itemView.findViewById(R.id.ivReplyStatus)).getDrawable());
    }

    @Test
    public void aCancelledCameraCropsNothingAndDropsItsEntry() {
        EventDetailActivity job = Robolectric.buildActivity(EventDetailActivity.class, tapFeed(openFeed("501"), "Campus placement")).setup().get();
        job.findViewById(R.id.btnEventReplyYes).performClick();
        job.findViewById(R.id.tvUploadFiles).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtTakePhoto).performClick();
        // The camera intent carries EXTRA_OUTPUT, the URI the photo would be written to.
        Intent camera = shadowOf(job).getNextStartedActivity();
        shadowOf(job).receiveResult(camera, Activity.RESULT_CANCELED, null);
        // Cancelling deletes that URI through the content resolver, so no empty entry stays
        // behind.
        assertEquals(camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT), shadowOf(job.getContentResolver()).getDeletedUris().get(0));
    }

    @Test
    public void aQuizReportWithoutItsFeedClosesWithAnError() {
        // feed is static; setting it to null makes sure no feed from an earlier test is still
        // there.
        EventSubmissionsTabHost.feed = null;
        EventSubmissionsTabHost t = Robolectric.buildActivity(EventSubmissionsTabHost.class, new Intent().putExtra("fromQuiz", true)).setup().get();
        // Opened for a quiz without a feed, the tab host finishes at once and shows the generic
        // error toast.
        assertTrue(t.isFinishing());
        assertEquals(t.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
    }
}
