/*
 * Robolectric tests drive NotificationsScreen against the server that TestSupport provides,
 * checking paging by date, retry after a failed page, routing of tapped rows, the sound switch and
 * the empty state. open logs in, builds the screen and waits for its first page. rows and
 * rowWithTitle read the list by binding each adapter position into a fresh holder, and loadAll
 * clicks the footer until it is gone. Tests share static state in AppUtils preferences and
 * lastClickedFeedId, which setUp resets. Some tests briefly swap the WebServiceURLS base to force
 * failures.
 */
package com.peltavio.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.R;
import com.peltavio.TestSupport;
import com.peltavio.activities.MainActivity;
import com.peltavio.adminApproval.MessageApproval.activities.UnapprovedMessageListing;
import com.peltavio.marksModule.activities.MarksSheetListingActivity;
import com.peltavio.retrofit.WebServiceURLS;
import com.peltavio.utils.AppUtils;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The notification list pages by date and routes a tapped row by its type. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsJobsTest {

    /**
     * The Robolectric application, used to open the preferences file and to reach the shadow's
     * queue of started activities.
     */
    private Application app;

    @Before
    public void setUp() {
        // Called before anything logs in, so login and list requests have a server to reach; its
        // return value is not kept here.
        TestSupport.server();
        app = RuntimeEnvironment.getApplication();
        // Picasso's provider is registered by hand under the app's authority, so Picasso calls
        // made while rows are bound find the context that provider supplies.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.peltavio.com.squareup.picasso");
        // AppUtils holds these as statics that outlive a test, so the preferences are reopened and
        // wiped and the last clicked feed is reset. Without this, a login or feed tap from an
        // earlier test would leak into the next.
        AppUtils.sharedpreferences = app.getSharedPreferences(AppUtils.USER_PREFERENCES, 0);
        AppUtils.sharedpreferences.edit().clear().commit();
        AppUtils.lastClickedFeedId = "";
    }

    /**
     * Logs in as the given user and returns a screen with at least one row, failing if the first
     * page takes longer than 10000 ms.
     */
    private NotificationsScreen open(String user, String password) {
        TestSupport.loginAs(user, password);
        // Cleared so that getNextStartedActivity later sees only activities the screen itself
        // starts, not the one login opened.
        shadowOf(app).clearNextStartedActivities();
        final NotificationsScreen screen = Robolectric.buildActivity(NotificationsScreen.class).setup().get();
        assertTrue(TestSupport.idleUntil(() -> list(screen).getAdapter().getItemCount() > 0, 10000));
        return screen;
    }

    private static RecyclerView list(NotificationsScreen screen) {
        return (RecyclerView) screen.findViewById(R.id.listviewNotificationsScreen);
    }

    /**
     * Creates a holder for the position's view type and binds it, whatever the RecyclerView has
     * laid out. Any position can then be read or clicked through the listeners set at bind time.
     * The holder is never attached to the list.
     */
    private static RecyclerView.ViewHolder bound(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    /** Each row as text: "# date" for a header, "+" for the footer, the title for a notification. */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View v = bound(list, i).itemView;
            if (v.findViewById(R.id.tvDate) != null) {
                rows.add("# " + ((TextView) v.findViewById(R.id.tvDate)).getText());
            } else if (v.findViewById(R.id.tvLoadMore) != null) {
                rows.add("+");
            } else if (v.findViewById(R.id.txtNotificationTitle) != null) {
                rows.add(((TextView) v.findViewById(R.id.txtNotificationTitle)).getText().toString());
            }
        }
        return rows;
    }

    /** Presses the "load more" footer until it goes. */
    private static List<String> loadAll(final RecyclerView list) {
        // Capped at 30 pages so a footer that never goes ends the loop instead of hanging. Each
        // pass clicks the last position, the footer, and waits for the count to change. For
        // example, with 12 items the footer sits at 11, and the wait ends once the count is no
        // longer 12.
        for (int page = 0; page < 30 && rows(list).contains("+"); page++) {
            final int before = list.getAdapter().getItemCount();
            bound(list, before - 1).itemView.performClick();
            assertTrue(TestSupport.idleUntil(() -> list.getAdapter().getItemCount() != before, 10000));
        }
        return rows(list);
    }

    /**
     * Returns the first bound row whose title matches exactly, or fails with every row's text to
     * show what was there.
     */
    private static View rowWithTitle(RecyclerView list, String title) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View v = bound(list, i).itemView;
            TextView t = (TextView) v.findViewById(R.id.txtNotificationTitle);
            if (t != null && t.getText().toString().equals(title)) {
                return v;
            }
        }
        throw new AssertionError("no notification " + title + " in " + rows(list));
    }

    @Test
    public void parentPagesNotificationsByDateUntilTheLastPage() {
        NotificationsScreen screen = open("parent", "parent123");
        final RecyclerView list = list(screen);
        List<String> first = rows(list);
        assertEquals("# Recent", first.get(0));
        assertEquals("+", first.get(first.size() - 1));
        // a page the server failed to give can be asked for again
        String base = WebServiceURLS.BASE_URL;
        // The footer click below is made while the base points under "down/", so its page request
        // fails. The base is restored at once, before any waiting.
        WebServiceURLS.setBaseUrl(base + "down/");
        // The count is taken before the failed click, so the retry loop can tell when a page has
        // really arrived.
        final int n = list.getAdapter().getItemCount();
        bound(list, n - 1).itemView.performClick();
        WebServiceURLS.setBaseUrl(base);
        // Each poll clicks the footer again, so the condition holds only once a retried request
        // succeeds after the failure.
        assertTrue(TestSupport.idleUntil(() -> {
            bound(list, n - 1).itemView.performClick();
            return list.getAdapter().getItemCount() != n;
        }, 10000));

        // load more, page by page, until the footer goes
        List<String> all = loadAll(list);
        assertFalse(all.contains("+"));
        // Comparing indexes checks that each title comes after its date header, not merely that
        // both are present.
        assertTrue(all.indexOf("# 06 Mar 2024") < all.indexOf("Unit test 1 marks are published"));
        assertEquals("Maths teacher", ((TextView) rowWithTitle(list, "Unit test 1 marks are published")
                .findViewById(R.id.txtNotificationBody)).getText().toString());
        assertTrue(all.indexOf("# 04 Mar 2024") < all.indexOf("New message: Parent-teacher meeting"));
        assertTrue(all.indexOf("# 01 Feb 2024") < all.indexOf("Tuition fee for February is due"));
        // the last page has its own header (slip NotificationsScreen:193-215)
        assertEquals("# 02 Jan 2024", all.get(all.size() - 2));
        assertEquals("New post: Sports day", all.get(all.size() - 1));
    }

    /** Titles of the feed cards shown in a 480x800 home screen. */
    private static List<String> shownFeeds(RecyclerView feeds) {
        feeds.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        feeds.layout(0, 0, 480, 800);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < feeds.getChildCount(); i++) {
            titles.add(((TextView) feeds.getChildAt(i).findViewById(R.id.tvFeedTitle)).getText().toString());
        }
        return titles;
    }

    /**
     * Builds a new screen under whatever session is current, with no new login, loads every page
     * and clicks the titled row. The screen is returned so callers can check whether it finished.
     */
    private static NotificationsScreen tap(String title) {
        NotificationsScreen screen = Robolectric.buildActivity(NotificationsScreen.class).setup().get();
        final RecyclerView list = list(screen);
        assertTrue(TestSupport.idleUntil(() -> list.getAdapter().getItemCount() > 0, 10000));
        loadAll(list);
        rowWithTitle(list, title).performClick();
        return screen;
    }

    @Test
    public void tappedRowsRouteByType() {
        NotificationsScreen screen = open("parent", "parent123");
        // the home screen behind the list, its feed at the top
        AppUtils.sharedpreferences.edit().putBoolean("isWalkThroughShown", true).commit();
        final ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        final RecyclerView feeds = (RecyclerView) home.get().findViewById(R.id.rvFeeds);
        assertTrue(TestSupport.idleUntil(() -> feeds.getAdapter().getItemCount() > 0, 10000));
        assertFalse(shownFeeds(feeds).contains("Sports day"));
        // Pausing home now and resuming it after the tap mirrors going back to it once the
        // notification screen finishes.
        home.pause();
        loadAll(list(screen));
        rowWithTitle(list(screen), "Unit test 1 marks are published").performClick();
        assertEquals(MarksSheetListingActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // back home, the feed is where it was
        home.resume();
        // The condition is never true, so this just runs the looper for 800 ms. Its false result
        // is ignored.
        TestSupport.idleUntil(() -> false, 800);
        assertFalse(shownFeeds(feeds).contains("Sports day"));

        // a feed notification tapped over the Inbox tab returns to the feed tab at that feed
        home.get().viewPager.setCurrentItem(1);
        home.pause();
        screen = tap("New post: Sports day");
        // a post still waiting for approval is not announced
        assertFalse(rows(list(screen)).contains("New post: Field trip forms"));
        // A feed notification records the feed in lastClickedFeedId and finishes without starting
        // anything, so home does the routing when it resumes.
        assertEquals("1:notification", AppUtils.lastClickedFeedId);
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        home.resume();
        assertTrue(TestSupport.idleUntil(() -> home.get().viewPager.getCurrentItem() == 0, 3000));
        assertTrue(shownFeeds(feeds).contains("Sports day"));

        // a message notification tapped over the feed tab lands on the Inbox tab
        TestSupport.idleUntil(() -> false, 800);
        home.pause();
        tap("New message: Parent-teacher meeting");
        home.resume();
        assertTrue(TestSupport.idleUntil(() -> home.get().viewPager.getCurrentItem() == 1, 3000));

        // the admin's approval rows open the approval lists
        NotificationsScreen admin = open("admin", "admin123");
        assertTrue(loadAll(list(admin)).contains("A message is waiting for approval: Homework doubt"));
        rowWithTitle(list(admin), "A message is waiting for approval: Homework doubt").performClick();
        assertEquals(UnapprovedMessageListing.class.getName(), shadowOf(admin).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void soundSwitchAndEmptyList() {
        NotificationsScreen screen = open("teacher", "teach123");
        // The options menu is built by calling onCreateOptionsMenu on a bare MenuBuilder, so the
        // switch's action view can be reached without a toolbar.
        MenuBuilder menu = new MenuBuilder(screen);
        screen.onCreateOptionsMenu(menu);
        SwitchCompat sound = (SwitchCompat) menu.findItem(R.id.switchOnOffItem).getActionView().findViewById(R.id.switchOnOff);
        assertTrue(sound.isChecked());
        // Each getInt default is the opposite of the expected value, so each assertion fails if
        // the switch did not write the key.
        sound.setChecked(false);
        assertEquals(0, AppUtils.sharedpreferences.getInt("NotificationSound", 1));
        sound.setChecked(true);
        assertEquals(1, AppUtils.sharedpreferences.getInt("NotificationSound", 0));

        // a user with nothing to be told sees the empty state
        AppUtils.sharedpreferences.edit().putString("userId", "999").commit();
        final NotificationsScreen empty = Robolectric.buildActivity(NotificationsScreen.class).setup().get();
        assertTrue(TestSupport.idleUntil(() -> empty.findViewById(R.id.rlNoNotification).getVisibility() == View.VISIBLE, 10000));
        assertEquals(0, list(empty).getAdapter().getItemCount());
    }
}
