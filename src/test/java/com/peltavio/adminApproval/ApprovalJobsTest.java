/*
 * Drives the admin approval screens under Robolectric against the server object from TestSupport,
 * whose JSON data the tests read and edit directly. setUp deep-copies the listed top-level keys of
 * that data and tearDown puts those copies back, so feeds, settings and notifications a test
 * changes do not carry into the next test. Each test logs in, opens a screen with
 * Robolectric.buildActivity, and waits with TestSupport.idleUntil until the list reaches an
 * expected size. It then clicks buttons on rows that row binds, and checks the screen, the server
 * data and the results of direct REST calls made through feedTitles and inboxSubjects.
 */
package com.peltavio.adminApproval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peltavio.R;
import com.peltavio.TestSupport;
import com.peltavio.activities.MainActivity;
import com.peltavio.adminApproval.FeedApproval.activities.ImageFullScreenView;
import com.peltavio.adminApproval.FeedApproval.activities.UnapprovedFeedList;
import com.peltavio.adminApproval.FeedApproval.activities.VideoFullScreen;
import com.peltavio.adminApproval.MessageApproval.activities.UnapprovedMessageListing;
import com.peltavio.chatScreen.ComposeNewMessage;
import com.peltavio.feedHome.FeedListResponse;
import com.peltavio.feedHome.PollDetailScreen;
import com.peltavio.messages.InboxResponse;
import com.peltavio.messages.models.FetchInboxRequest;
import com.peltavio.messages.models.InboxMessage;
import com.peltavio.others.OthersFragment;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.server.StandInServer;
import com.peltavio.utils.AppUtils;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The admin's approval of pending feeds and messages, through the approval screens. */
@RunWith(RobolectricTestRunner.class)
public class ApprovalJobsTest {

    /**
     * Top-level keys of server.data that these tests change. Only these are saved and restored, so
     * a change to any other key stays in place after the test.
     */
    private static final List<String> KEYS = Arrays.asList("feeds", "messages", "notifications", "messageSettings", "feedSettings");
    private StandInServer server;
    private Application app;
    /**
     * Holds deep copies of the KEYS values taken before the test. A key that was absent then is
     * not recorded, so tearDown deletes it instead of restoring it.
     */
    private JsonObject before = new JsonObject();

    @Before
    public void setUp() {
        server = TestSupport.server();
        app = RuntimeEnvironment.getApplication();
        // Picasso.get() takes its Context from PicassoProvider, which Robolectric does not start
        // on its own, so the provider is set up before any screen loads an image.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.peltavio.com.squareup.picasso");
        // AppUtils.sharedpreferences is static. It is pointed at this run's application and
        // cleared so that no login or flag from an earlier test survives.
        AppUtils.sharedpreferences = app.getSharedPreferences(AppUtils.USER_PREFERENCES, 0);
        AppUtils.sharedpreferences.edit().clear().commit();
        // The copies are deep because tests edit nested objects in place, as messageTest does with
        // messageSettings. A plain reference would record the edited object and restore nothing.
        for (String key : KEYS) {
            if (server.data.has(key)) {
                before.add(key, server.data.get(key).deepCopy());
            }
        }
    }

    @After
    public void tearDown() {
        // Each key is removed first, so a key the test added but that was not saved disappears.
        // Saved keys are then added back from the copies.
        for (String key : KEYS) {
            server.data.remove(key);
            if (before.has(key)) {
                server.data.add(key, before.get(key));
            }
        }
    }

    /**
     * Logs in, then sets isWalkThroughShown. It clears the record of activities started so far, so
     * a later getNextStartedActivity returns only what the test itself triggered.
     */
    private void login(String user, String password) {
        TestSupport.loginAs(user, password);
        AppUtils.sharedpreferences.edit().putBoolean("isWalkThroughShown", true).commit();
        shadowOf(app).clearNextStartedActivities();
    }

    /** The row of a list bound as the list binds it, found by the text of one of its views. */
    private static View row(RecyclerView list, int textId, String text) {
        // Creates and binds a fresh holder for each position instead of reading attached children,
        // so rows outside the laid-out area are found too. It returns the first match, or null if
        // nothing matches or no adapter is set. Every row type must contain textId as a TextView.
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (((TextView) holder.itemView.findViewById(textId)).getText().toString().equals(text)) {
                return holder.itemView;
            }
        }
        return null;
    }

    /**
     * Returns -1 while no adapter is set. This keeps a wait for 0 from passing before the first
     * load has installed an adapter.
     */
    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /**
     * Linear search of the server's feeds by feedDetails.id, compared as strings. It returns null
     * when the id is gone, which the rejection test relies on.
     */
    private JsonObject feed(String id) {
        for (JsonElement e : server.data.getAsJsonArray("feeds")) {
            if (id.equals(e.getAsJsonObject().getAsJsonObject("feedDetails").get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Calls the app's REST client synchronously with execute, bypassing every screen, and collects
     * the feed titles the server lists for userId. A null body would throw here.
     */
    private static List<String> feedTitles(String userId) throws Exception {
        FeedListResponse feeds = PeltavioRestClient.getInstance().getApiService()
                .fetchFeedList(userId, "1", "1", "50", "0", "any").execute().body();
        List<String> titles = new ArrayList<>();
        for (FeedListResponse.FeedArrayList f : feeds.getResponseObject().getFeed_list()) {
            titles.add(f.getFeedDetails().getTitle());
        }
        return titles;
    }

    /**
     * Same pattern as feedTitles, for the inbox subjects the server returns for userId.
     */
    private static List<String> inboxSubjects(String userId) throws Exception {
        InboxResponse inbox = PeltavioRestClient.getInstance().getApiService()
                .fetchInboxList(new FetchInboxRequest(userId, "1", "1", 0)).execute().body();
        List<String> subjects = new ArrayList<>();
        for (InboxMessage m : inbox.getResponseObject()) {
            subjects.add(m.getSubject());
        }
        return subjects;
    }

    @Test
    public void adminApprovesPendingPostAndParentSeesIt() throws Exception {
        // Precondition: the post must not be visible before approval, so the final check shows
        // that approval is what made it appear.
        assertFalse(feedTitles("601").contains("Field trip forms"));
        login("admin", "admin123");
        final UnapprovedFeedList screen = Robolectric.buildActivity(UnapprovedFeedList.class).setup().get();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.rvUnappovedFeedList);
        // The seeded data holds exactly one pending feed.
        assertTrue(TestSupport.idleUntil(() -> count(list) == 1, 10000));
        View item = row(list, R.id.tvFeedTitle, "Field trip forms");
        assertEquals("Arjun Menon", ((TextView) item.findViewById(R.id.tvFeedUser)).getText().toString());
        // The click goes to a view bound by row, not one attached to the list.
        item.findViewById(R.id.btnApproveFeed).performClick();
        // The list drops to 0 only after the approve call has completed and the list has reloaded.
        assertTrue(TestSupport.idleUntil(() -> count(list) == 0, 10000));
        // the emptied list shows its empty state (noFeed)
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rlNoFeed).getVisibility());
        // The server keeps the approved post as id 10 with isApproved set, rather than moving it
        // elsewhere.
        assertTrue(feed("10").getAsJsonObject("feedDetails").get("isApproved").getAsBoolean());
        assertTrue(feedTitles("601").contains("Field trip forms"));
    }

    @Test
    public void pendingPollPhotoAndRejectionFromTheList() throws Exception {
        // a teacher's poll with a photo waits while feed approval is on
        JsonObject poll = feed("2").deepCopy();
        // Works on a copy, so feed 2 keeps its id. The new id 77 and isApproved false put the copy
        // into the pending list.
        poll.getAsJsonObject("feedDetails").addProperty("id", "77");
        poll.getAsJsonObject("feedDetails").addProperty("isApproved", false);
        // a video comes among the photos, as the feed carries it
        poll.getAsJsonObject("feedDetails").getAsJsonArray("photos").add(new com.google.gson.JsonParser()
                .parse("{\"fileName\":\"trip.mp4\",\"fileExtension\":\"mp4\",\"photoUrl\":\"institution/videos/trip.mp4\"}"));
        // Appends the first photo of feed 1, so the item carries both a video and a photo.
        poll.getAsJsonObject("feedDetails").getAsJsonArray("photos").add(feed("1").getAsJsonObject("feedDetails").getAsJsonArray("photos").get(0));
        server.data.getAsJsonArray("feeds").add(poll);
        login("admin", "admin123");
        final UnapprovedFeedList screen = Robolectric.buildActivity(UnapprovedFeedList.class).setup().get();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.rvUnappovedFeedList);
        // Two items: the seeded pending post and the copied poll.
        assertTrue(TestSupport.idleUntil(() -> count(list) == 2, 10000));

        View item = row(list, R.id.tvFeedTitle, "Picnic day");
        item.performClick();
        // Tapping the row opens the poll's detail screen in approval mode for id 77.
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(PollDetailScreen.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("isFromFeedApproval", false));
        assertEquals("77", open.getStringExtra("FEED_ID"));
        item.findViewById(R.id.ivFeedPhoto).performClick();
        open = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImageFullScreenView.class.getName(), open.getComponent().getClassName());
        // The full image URL is server.baseUrl() followed by the photo's relative photoUrl.
        assertEquals(server.baseUrl() + "institution/photos/sports_day.png", open.getStringExtra("imageUrl"));
        // Starting the full-screen activity with the captured intent checks that it sets up from
        // those extras without throwing.
        Robolectric.buildActivity(ImageFullScreenView.class, open).setup();
        item.findViewById(R.id.tvFeedVideo).performClick();
        open = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoFullScreen.class.getName(), open.getComponent().getClassName());
        assertEquals(server.baseUrl() + "institution/videos/trip.mp4", open.getStringExtra("videoUrl"));
        Robolectric.buildActivity(VideoFullScreen.class, open).setup();

        // Rejection is tested last because it removes this item from the list.
        item.findViewById(R.id.btnRejectFeed).performClick();
        assertTrue(TestSupport.idleUntil(() -> count(list) == 1, 10000));
        // A rejected feed is deleted from the server data, not just flagged.
        assertEquals(null, feed("77"));
        // the author is told of the rejection
        JsonObject told = server.data.getAsJsonArray("notifications").get(server.data.getAsJsonArray("notifications").size() - 1).getAsJsonObject();
        assertEquals("401", told.get("userId").getAsString());
        assertEquals("Feed Reject", told.get("notificationType").getAsString());
        // One pending feed remains, so the empty state stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.rlNoFeed).getVisibility());
    }

    /** Sends a message from the teacher to the parent through the compose screen. */
    private void teacherSends(String subject) {
        // Logs in as the teacher on every call, since the compose screen sends as the current
        // user.
        login("teacher", "teach123");
        Intent intent = new Intent(app, ComposeNewMessage.class).putExtra("fromUserProfile", true).putExtra("recipientId", "601")
                .putStringArrayListExtra("recipientNames", new ArrayList<>(Arrays.asList("Ravi Rao")));
        ComposeNewMessage compose = Robolectric.buildActivity(ComposeNewMessage.class, intent).setup().get();
        ((TextView) compose.findViewById(R.id.etSubject)).setText(subject);
        ((TextView) compose.findViewById(R.id.etMessage)).setText("Text of " + subject);
        // Triggers send by calling the menu handler directly with a fake item, with no toolbar
        // involved.
        compose.onOptionsItemSelected(new RoboMenuItem(R.id.send_button));
        // The compose screen finishing is taken as the sign that the send went through.
        assertTrue(TestSupport.idleUntil(compose::isFinishing, 10000));
    }

    @Test
    public void messagesWaitForTheAdminRejectedOnesNeverArrive() throws Exception {
        // Turns on message approval in place. tearDown restores it because messageSettings is in
        // KEYS.
        server.data.getAsJsonObject("messageSettings").addProperty("messageApproval", true);
        teacherSends("Bring crayons");
        teacherSends("Drawing class");
        // With approval on, the sent message is held back from the recipient.
        assertFalse(inboxSubjects("601").contains("Bring crayons"));

        login("admin", "admin123");
        final UnapprovedMessageListing screen = Robolectric.buildActivity(UnapprovedMessageListing.class).setup().get();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.rvUnapprovedMessageList);
        // the two new ones and the student's seeded message
        assertTrue(TestSupport.idleUntil(() -> count(list) == 3, 10000));
        View rejected = row(list, R.id.tvMessageSubject, "Bring crayons");
        assertEquals("Arjun Menon", ((TextView) rejected.findViewById(R.id.tvMessageSender)).getText().toString());
        assertEquals("Ravi Rao", ((TextView) rejected.findViewById(R.id.tvMessageRecipients)).getText().toString());
        rejected.findViewById(R.id.btnRejectMessage).performClick();
        // Each action is awaited by the list shrinking by one before the next row is looked up.
        assertTrue(TestSupport.idleUntil(() -> count(list) == 2, 10000));
        row(list, R.id.tvMessageSubject, "Drawing class").findViewById(R.id.btnApproveMessage).performClick();
        assertTrue(TestSupport.idleUntil(() -> count(list) == 1, 10000));
        row(list, R.id.tvMessageSubject, "Homework doubt").findViewById(R.id.btnApproveMessage).performClick();
        assertTrue(TestSupport.idleUntil(() -> count(list) == 0, 10000));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rlNoMessage).getVisibility());

        // Only the approved message reaches the recipient. The rejected one never arrives.
        List<String> inbox = inboxSubjects("601");
        assertFalse(inbox.contains("Bring crayons"));
        assertTrue(inbox.contains("Drawing class"));
        // Approving the seeded message delivers it to user 401.
        assertTrue(inboxSubjects("401").contains("Homework doubt"));
    }

    @Test
    public void emptyListsAndNonAdminsGetNoApprovals() {
        // nothing waits: both lists show their empty state
        server.data.getAsJsonArray("feeds").remove(feed("10"));
        // Walks backwards so that removing an element does not shift the indices still to be
        // visited. Every message must have a status field.
        for (int i = server.data.getAsJsonArray("messages").size() - 1; i >= 0; i--) {
            if ("pending".equals(server.data.getAsJsonArray("messages").get(i).getAsJsonObject().get("status").getAsString())) {
                server.data.getAsJsonArray("messages").remove(i);
            }
        }
        login("admin", "admin123");
        final UnapprovedFeedList feeds = Robolectric.buildActivity(UnapprovedFeedList.class).setup().get();
        // Waits on the empty-state visibility, not the count, because an empty list may keep no
        // adapter.
        assertTrue(TestSupport.idleUntil(() -> feeds.findViewById(R.id.rlNoFeed).getVisibility() == View.VISIBLE, 10000));
        final UnapprovedMessageListing messages = Robolectric.buildActivity(UnapprovedMessageListing.class).setup().get();
        assertTrue(TestSupport.idleUntil(() -> messages.findViewById(R.id.rlNoMessage).getVisibility() == View.VISIBLE, 10000));
        List<String> admin = othersLabels();
        // The admin's menu lists both approval entries.
        assertTrue(admin.contains("Feed approval") && admin.contains("Message approval"));

        // a teacher has no approval entries, and the server lists nothing for him
        login("teacher", "teach123");
        List<String> teacher = othersLabels();
        assertFalse(teacher.contains("Feed approval") || teacher.contains("Message approval"));
        // Even when the teacher opens the screen directly, it shows the empty state because the
        // server lists nothing.
        final UnapprovedFeedList refused = Robolectric.buildActivity(UnapprovedFeedList.class).setup().get();
        assertTrue(TestSupport.idleUntil(() -> refused.findViewById(R.id.rlNoFeed).getVisibility() == View.VISIBLE, 10000));
    }

    /**
     * Builds MainActivity and idles the main looper so its fragments attach. It keeps the last
     * OthersFragment found and collects the child labels of every group of its expandable list.
     * Group titles are not included, and each child must be a String.
     */
    private List<String> othersLabels() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        OthersFragment others = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof OthersFragment) {
                others = (OthersFragment) f;
            }
        }
        assertNotNull(others);
        ExpandableListAdapter adapter = ((ExpandableListView) others.getView().findViewById(R.id.expListviewOthersFragment)).getExpandableListAdapter();
        List<String> labels = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                labels.add((String) adapter.getChild(g, c));
            }
        }
        return labels;
    }
}
