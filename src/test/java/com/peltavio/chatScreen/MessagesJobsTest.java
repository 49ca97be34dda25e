/*
 * Robolectric tests drive the messaging screens (ComposeNewMessage, the inbox tab of MainActivity,
 * AddRecipients, MessageDetailActivity and ChatScreenActivity) against the server that TestSupport
 * holds, then read that server's JSON to check what was stored. setUp deep-copies the server
 * entries the tests change and clears the shared preferences, and tearDown puts the copies back,
 * so each test starts from the same server state. Every test first calls login, which also drains
 * the activities the login queued, so later getNextStartedActivity calls only see what the test
 * itself triggered. Steps that wait on a server answer poll with TestSupport.idleUntil against a
 * timeout in milliseconds.
 */
package com.peltavio.chatScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.TestSupport;
import com.peltavio.activities.MainActivity;
import com.peltavio.messages.MessageDetailActivity;
import com.peltavio.peltavio.chatScreen.AddRecipients;
import com.peltavio.profile.LocalDataSync;
import com.peltavio.server.StandInServer;
import com.peltavio.utils.AppUtils;
import com.squareup.picasso.PicassoProvider;

import droidninja.filepicker.FilePickerConst;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Inbox, sent items, compose with recipients and attachments, replies, chat; against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobsTest {

    /**
     * Server data entries the tests add to or edit; only these are snapshotted and restored, so a
     * test that changes any other entry leaves that change for later tests.
     */
    private static final List<String> KEYS = Arrays.asList("messages", "notifications", "messageSettings");
    private StandInServer server;
    private Application app;
    /**
     * Filled by setUp and read back by tearDown; JUnit makes a new instance for each test, so each
     * test gets its own snapshot.
     */
    private JsonObject before = new JsonObject();

    @Before
    public void setUp() {
        server = TestSupport.server();
        app = RuntimeEnvironment.getApplication();
        // Registers Picasso's content provider under the authority the app's screens use, so
        // screens that load images through Picasso can start under Robolectric.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.peltavio.com.squareup.picasso");
        // Points the static preferences at the test application's file and empties it, so no
        // session, recipient list or flag from an earlier test reaches this one.
        AppUtils.sharedpreferences = app.getSharedPreferences(AppUtils.USER_PREFERENCES, 0);
        AppUtils.sharedpreferences.edit().clear().commit();
        for (String key : KEYS) {
            // deepCopy keeps the snapshot apart from the live tree; without it the test's edits
            // would also change the copy and tearDown would restore nothing.
            before.add(key, server.data.get(key).deepCopy());
        }
    }

    @After
    public void tearDown() {
        for (String key : KEYS) {
            // The snapshot object itself becomes the live entry; this is harmless because the next
            // setUp takes a fresh copy from it.
            server.data.add(key, before.get(key));
        }
    }

    /**
     * Resolves a string resource through the app context, so assertions compare against the same
     * localized text the screens show.
     */
    private static String string(int id) {
        return App.getContext().getResources().getString(id);
    }

    /**
     * Logs in, then sets the walkthrough flag so it counts as already shown.
     */
    private void login(String user, String password) {
        TestSupport.loginAs(user, password);
        AppUtils.sharedpreferences.edit().putBoolean("isWalkThroughShown", true).commit();
        // Each call pops one queued intent; the loop ends at the first null, leaving the queue
        // empty.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the login started
        }
    }

    /** Compose as UserProfile opens it for one recipient. */
    private ComposeNewMessage compose(String recipientId, String name) {
        // Builds the intent a user profile would send: the fromUserProfile flag, one recipient id
        // and a one-element list of display names.
        Intent intent = new Intent(app, ComposeNewMessage.class).putExtra("fromUserProfile", true)
                .putExtra("recipientId", recipientId).putStringArrayListExtra("recipientNames", new ArrayList<>(Arrays.asList(name)));
        // setup() runs create, start and resume, so the views and the menu handlers are ready when
        // the test uses them.
        return Robolectric.buildActivity(ComposeNewMessage.class, intent).setup().get();
    }

    /**
     * Sets both fields at once; tests pass empty or blank strings here to reach the compose
     * checks.
     */
    private static void type(ComposeNewMessage screen, String subject, String body) {
        ((EditText) screen.findViewById(R.id.etSubject)).setText(subject);
        ((EditText) screen.findViewById(R.id.etMessage)).setText(body);
    }

    /**
     * Linear scan of the live server messages, returning the first whose subject matches exactly.
     */
    private JsonObject storedMessage(String subject) {
        for (JsonElement e : server.data.getAsJsonArray("messages")) {
            if (subject.equals(e.getAsJsonObject().get("subject").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        // Null when no message has that subject; callers chain .get on the result, so a missing
        // message fails the test with a NullPointerException.
        return null;
    }

    private static RecyclerView inboxList(MainActivity main) {
        return (RecyclerView) main.findViewById(R.id.rvInbox);
    }

    /** The row of the list showing this subject, bound as the list would bind it; null when none. */
    private static View row(RecyclerView list, String subject) {
        // Creates and binds a fresh holder for each position instead of reading attached children,
        // so a row is found even when the list was never measured or laid out. Matching is on the
        // exact subject text; a list with no adapter yields null.
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (((TextView) holder.itemView.findViewById(R.id.txtInboxSubject)).getText().toString().equals(subject)) {
                return holder.itemView;
            }
        }
        return null;
    }

    @Test
    public void teacherMessageReachesParentInboxAndTeacherSentItems() {
        // The teacher's account has user id 401, which the stored senderId below must match.
        login("teacher", "teach123");
        ComposeNewMessage screen = compose("601", "Ravi Rao");
        // Opened from a profile, the recipient field shows the passed name and the header shows
        // the signed-in sender's name.
        assertEquals("Ravi Rao", ((TextView) screen.findViewById(R.id.txtAddRecipients)).getText().toString());
        assertEquals("Arjun Menon", ((TextView) screen.findViewById(R.id.txtFeedPostUsername)).getText().toString());
        type(screen, "Sports kit", "Please send the sports kit on Monday.");
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.send_button));
        // Sending goes to the server asynchronously and the screen finishes only after that; the
        // wait allows up to 10 seconds.
        assertTrue(TestSupport.idleUntil(screen::isFinishing, 10000));
        JsonObject stored = storedMessage("Sports kit");
        assertEquals("401", stored.get("senderId").getAsString());
        // The stored message is approved at once for this sender rather than left waiting.
        assertEquals("approved", stored.get("status").getAsString());

        // the teacher's sent items, through the inbox tab's sent icon
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Page 1 of the view pager is the inbox tab; its sent icon switches the same list to sent
        // items.
        main.findViewById(R.id.imgSentMessages).performClick();
        assertTrue(TestSupport.idleUntil(() -> row(inboxList(main), "Sports kit") != null, 10000));
        assertEquals(string(R.string.sent_items), ((TextView) main.findViewById(R.id.txtInboxTitle)).getText().toString());

        // the parent's inbox; a tap opens the message
        login("parent", "parent123");
        // A new MainActivity is built after the second login so the inbox loads for the parent's
        // session.
        MainActivity parent = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(TestSupport.idleUntil(() -> row(inboxList(parent), "Sports kit") != null, 10000));
        // The seeded message for this parent is listed alongside the new one.
        assertTrue(row(inboxList(parent), "Parent-teacher meeting") != null);
        assertEquals("Please send the sports kit on Monday.", ((TextView) row(inboxList(parent), "Sports kit").findViewById(R.id.txtInboxBody)).getText().toString());
        row(inboxList(parent), "Sports kit").performClick();
        // A tap starts MessageDetailActivity carrying the server's messageId for that row.
        Intent open = shadowOf(parent).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(stored.get("messageId").getAsString(), open.getStringExtra("messageId"));
    }

    @Test
    public void composeChecksRecipientSubjectAndBodyInOrder() {
        login("teacher", "teach123");
        int before = server.data.getAsJsonArray("messages").size();
        // Built without extras, so no recipient is set and the recipient field keeps its
        // placeholder text.
        ComposeNewMessage screen = Robolectric.buildActivity(ComposeNewMessage.class).setup().get();
        assertEquals(string(R.string.add_recipients), ((TextView) screen.findViewById(R.id.txtAddRecipients)).getText().toString());
        type(screen, "", "");
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.send_button));
        assertEquals(string(R.string.please_add_atleast_one_recipient), ShadowToast.getTextOfLatestToast());

        screen = compose("601", "Ravi Rao");
        // A subject of one space counts as empty, so the check trims before testing for length.
        type(screen, " ", "Body");
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.send_button));
        assertEquals(string(R.string.please_enter_subject), ShadowToast.getTextOfLatestToast());
        type(screen, "Subject", "  ");
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.send_button));
        assertEquals(string(R.string.please_enter_message), ShadowToast.getTextOfLatestToast());
        // The condition never becomes true, so this simply runs the looper for 300 ms, giving any
        // stray send time to reach the server before the count check.
        TestSupport.idleUntil(() -> false, 300);
        assertEquals(before, server.data.getAsJsonArray("messages").size());
        // A refused send leaves the screen open for correction.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void recipientsPickedFromSyncedUsersComeBackToCompose() {
        login("teacher", "teach123");
        // Fills the local database with the users this account may message; the picker searches
        // that table, so it must hold all three before the picker opens.
        LocalDataSync.syncIfNeeded();
        assertTrue(TestSupport.idleUntil(() -> AppUtils.databaseHandler.getAllSearchUsers("401").size() == 3, 10000));
        org.robolectric.android.controller.ActivityController<ComposeNewMessage> controller =
                Robolectric.buildActivity(ComposeNewMessage.class).setup();
        ComposeNewMessage screen = controller.get();
        screen.findViewById(R.id.txtAddRecipients).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddRecipients.class.getName(), pick.getComponent().getClassName());
        // Compose is paused while the picker runs and resumed after it, the order Android uses on
        // return; the resume is where the header picks up the saved choice.
        controller.pause();

        AddRecipients picker = Robolectric.buildActivity(AddRecipients.class, pick).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.listViewRecipients);
        ((EditText) picker.findViewById(R.id.etSearchRecipients)).setText("rao");
        // The search "rao" leaves two of the three synced users.
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(1);
        picker.findViewById(R.id.btnDoneRecipients).performClick();
        assertTrue(picker.isFinishing());
        // Done saves the chosen ids comma-joined under recipientList, in the order of the rows.
        assertEquals("501,601", AppUtils.sharedpreferences.getString("recipientList", ""));

        controller.resume();
        // Two recipients show as the first name plus one other, e.g. "<first> + 1 <other>".
        assertEquals("Asha Rao + 1 " + string(R.string.other), ((TextView) screen.findViewById(R.id.txtAddRecipients)).getText().toString());
        type(screen, "Picnic", "Picnic on Saturday.");
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.send_button));
        assertTrue(TestSupport.idleUntil(screen::isFinishing, 10000));
        // The ids saved by the picker reach the server as a JSON array of strings.
        assertEquals("[\"501\",\"601\"]", storedMessage("Picnic").get("recipients").toString());
        // the picker reopens with both chosen
        AddRecipients again = Robolectric.buildActivity(AddRecipients.class, new Intent().putExtra("selectedRecipients", "501,601")).setup().get();
        again.findViewById(R.id.btnDoneRecipients).performClick();
        assertEquals("[\"Asha Rao\",\"Ravi Rao\"]", AppUtils.sharedpreferences.getString("recipientNames", ""));
    }

    /**
     * Writes 2048 zero bytes under the cache directory and returns the absolute path; calling it
     * again with the same name overwrites the file.
     */
    private static String file(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[2048]);
        }
        return f.getAbsolutePath();
    }

    private static Intent picked(String key, String... paths) {
        // The intent a picker returns: the chosen paths as a string list under the picker's key.
        return new Intent().putStringArrayListExtra(key, new ArrayList<>(Arrays.asList(paths)));
    }

    @Test
    public void attachmentsGoAsTheirPartsAndRefusedVideosStayBehind() throws Exception {
        login("teacher", "teach123");
        // documents, then a video: only the video is sent, as part "video" (slip ComposeNewMessage:734-740)
        ComposeNewMessage screen = compose("601", "Ravi Rao");
        // Both documents are listed in the attachment list right away.
        screen.onActivityResult(FilePickerConst.REQUEST_CODE_DOC, Activity.RESULT_OK, picked("SELECTED_DOCS", file("notes.pdf"), file("plan.doc")));
        assertEquals(2, ((ListView) screen.findViewById(R.id.listviewFilesUploaded)).getAdapter().getCount());
        screen.onActivityResult(FilePickerConst.REQUEST_CODE_PHOTO, Activity.RESULT_OK, picked("SELECTED_PHOTOS", file("trip.mp4")));
        // An .mp4 returned by the photo picker is treated as a video and opens the video preview.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linearLayoutVideoView).getVisibility());
        type(screen, "Trip video", "The video of the trip.");
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.send_button));
        assertTrue(TestSupport.idleUntil(screen::isFinishing, 10000));
        JsonArray files = storedMessage("Trip video").getAsJsonArray("files");
        // Only the video is sent here; the two documents picked before it are not among the stored
        // files.
        assertEquals(1, files.size());
        assertEquals("video", files.get(0).getAsJsonObject().get("kind").getAsString());
        assertEquals("trip.mp4", files.get(0).getAsJsonObject().get("fileName").getAsString());

        // documents alone go as file0, file1
        final ComposeNewMessage docs = compose("601", "Ravi Rao");
        // Without a video, each picked document becomes its own stored file, so two picks give two
        // files.
        docs.onActivityResult(FilePickerConst.REQUEST_CODE_DOC, Activity.RESULT_OK, picked("SELECTED_DOCS", file("notes.pdf"), file("plan.doc")));
        type(docs, "Two documents", "Notes and plan.");
        docs.onOptionsItemSelected(new RoboMenuItem(R.id.send_button));
        assertTrue(TestSupport.idleUntil(docs::isFinishing, 10000));
        assertEquals(2, storedMessage("Two documents").getAsJsonArray("files").size());

        // a refused .3gp video is not sent (slip ComposeNewMessage:588-604)
        final ComposeNewMessage refused = compose("601", "Ravi Rao");
        refused.onActivityResult(FilePickerConst.REQUEST_CODE_PHOTO, Activity.RESULT_OK, picked("SELECTED_PHOTOS", file("clip.3gp")));
        // The .3gp file is refused on pick with a toast, and nothing is kept for it.
        assertEquals(string(R.string.video_not_supported), ShadowToast.getTextOfLatestToast());
        type(refused, "No clip", "The clip did not fit.");
        refused.onOptionsItemSelected(new RoboMenuItem(R.id.send_button));
        assertTrue(TestSupport.idleUntil(refused::isFinishing, 10000));
        // The message still goes, with an empty files array.
        assertEquals(0, storedMessage("No clip").getAsJsonArray("files").size());

        // documents stay past a refused video and go when one is taken; a cancelled camera opens no cropper
        for (String kept : new String[]{"", "trip.mp4"}) {
            final ComposeNewMessage c = compose("601", "Ravi Rao");
            c.onActivityResult(FilePickerConst.REQUEST_CODE_DOC, Activity.RESULT_OK, picked("SELECTED_DOCS", file("notes.pdf")));
            if (!kept.isEmpty()) {
                c.onActivityResult(FilePickerConst.REQUEST_CODE_PHOTO, Activity.RESULT_OK, picked("SELECTED_PHOTOS", file(kept)));
            }
            c.onActivityResult(FilePickerConst.REQUEST_CODE_PHOTO, Activity.RESULT_OK, picked("SELECTED_PHOTOS", file("clip.3gp")));
            // A cancelled result with null data must neither throw nor start another activity.
            c.onActivityResult(100, Activity.RESULT_CANCELED, null);
            assertNull(shadowOf(c).getNextStartedActivity());
            type(c, "Kept" + kept.length(), "Notes.");
            c.onOptionsItemSelected(new RoboMenuItem(R.id.send_button));
            assertTrue(TestSupport.idleUntil(c::isFinishing, 10000));
            // Expected count: 1 when no video was accepted, 0 when one was.
            assertEquals(kept.isEmpty() ? 1 : 0, storedMessage("Kept" + kept.length()).getAsJsonArray("files").size());
        }
    }

    @Test
    public void replyIsStoredAndShownInTheThread() {
        login("parent", "parent123");
        // messageId "2" is the seeded message this parent received.
        final MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class,
                new Intent().putExtra("messageId", "2")).setup().get();
        assertTrue(TestSupport.idleUntil(() -> "Parent-teacher meeting".equals(
                ((TextView) detail.findViewById(R.id.txtMessageSubject)).getText().toString()), 10000));
        detail.findViewById(R.id.btnSendReply).performClick();
        // An empty reply is refused with the same message text compose uses.
        assertEquals(string(R.string.please_enter_message), ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.etReply)).setText("Saturday works for me.");
        detail.findViewById(R.id.btnSendReply).performClick();
        final android.widget.LinearLayout replies = (android.widget.LinearLayout) detail.findViewById(R.id.llReplies);
        // The new reply is appended to the thread layout, so the last child holds it.
        assertTrue(TestSupport.idleUntil(() -> replies.getChildCount() > 0, 10000));
        assertEquals("Saturday works for me.", ((TextView) replies.getChildAt(replies.getChildCount() - 1)
                .findViewById(R.id.txtReplyComment)).getText().toString());
        JsonArray stored = storedMessage("Parent-teacher meeting").getAsJsonArray("replies");
        // The stored reply carries the parent's user id, 601.
        assertEquals("601", stored.get(stored.size() - 1).getAsJsonObject().get("userId").getAsString());

        // someone who is neither sender nor recipient gets no thread
        login("student", "study123");
        // The student is not on message 2, so the server refuses the thread and the screen shows
        // an error toast.
        MessageDetailActivity other = Robolectric.buildActivity(MessageDetailActivity.class, new Intent().putExtra("messageId", "2")).setup().get();
        assertTrue(TestSupport.idleUntil(() -> string(R.string.something_went_wrong).equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Nothing is filled in when the thread is refused; the subject stays empty.
        assertEquals("", ((TextView) other.findViewById(R.id.txtMessageSubject)).getText().toString());
    }

    @Test
    public void chatOpensFromTheInboxMenuAndAppendsSentLines() {
        login("teacher", "teach123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Running the main looper lets the pager attach its fragments before the page is changed.
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        androidx.fragment.app.Fragment inbox = null;
        // Scans the attached fragments for the inbox; if none were attached, inbox stays null and
        // the next line fails.
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.peltavio.messages.InboxFragment) {
                inbox = f;
            }
        }
        // The chat item is handled by the fragment, which returns true and starts the chat.
        assertTrue(inbox.onOptionsItemSelected(new RoboMenuItem(R.id.menuChat)));
        Intent chat = shadowOf(main).getNextStartedActivity();
        // Other activities may have been started before the chat; this skips intents until the
        // chat screen's or the queue is empty.
        while (chat != null && !ChatScreenActivity.class.getName().equals(chat.getComponent().getClassName())) {
            chat = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull(chat);

        ChatScreenActivity screen = Robolectric.buildActivity(ChatScreenActivity.class, chat).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.listViewChat);
        // The chat opens with five lines already in its list.
        assertEquals(5, list.getAdapter().getItemCount());
        screen.findViewById(R.id.btnSendMessage).performClick();
        // A send with an empty field is refused with a toast and adds nothing.
        assertEquals(string(R.string.please_enter_a_message_first), ShadowToast.getTextOfLatestToast());
        EditText input = (EditText) screen.findViewById(R.id.editMessageEntered);
        input.setText("  See you at noon ");
        // Text with spaces around it is accepted, one line is added (5 to 6) and the input is
        // cleared.
        screen.findViewById(R.id.btnSendMessage).performClick();
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("", input.getText().toString());
        screen.findViewById(R.id.imgButtonAttachment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The attachment button adds one fragment to the chat screen once the looper has run.
        assertEquals(1, screen.getSupportFragmentManager().getFragments().size());
    }
}
