/*
 * Drives the splash screen routing and the home screen built after a login through Robolectric,
 * with all network calls served by the StandInServer that TestSupport shares across the JVM. Tests
 * log in through the real login screen, drop the intents it started, then build MainActivity from
 * a plain or share intent. The controller is kept for a later pause, resume or recreate. Several
 * tests change the server's JSON data, such as a school's modules or the Remote Config values, to
 * reach a case, and restore it afterwards so later tests see the defaults. Results are read from
 * start intents, toasts, dialogs, preferences and the records the server stored.
 */
package com.peltavio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peltavio.R;
import com.peltavio.TestSupport;
import com.peltavio.backwardCompatibility.LoginData;
import com.peltavio.backwardCompatibility.ObjectSerializer;
import com.peltavio.feedPost.ActivityFeedPosting;
import com.peltavio.feesModule.activities.TabHostActivity;
import com.peltavio.login.LoginActivity;
import com.peltavio.notifications.Config;
import com.peltavio.notifications.NotificationsScreen;
import com.peltavio.searchUsers.activity.SearchUserActivity;
import com.peltavio.server.StandInServer;
import com.peltavio.utils.AppPrivilegeConstants;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.ObjectMover;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Splash routing and the home shell (tabs, top bar, first run, registration, Remote Config, shares). */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

    private StandInServer server;
    private Application app;
    /**
     * Deep copy of the server's module flags, taken before each test and put back after it,
     * because the server outlives the test class.
     */
    private JsonObject modulesBefore;
    /**
     * Controller of the most recently opened home screen, kept so a test can pause, resume or
     * recreate it.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        server = TestSupport.server();
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class, "com.peltavio.com.squareup.picasso");
        AppUtils.sharedpreferences = app.getSharedPreferences(AppUtils.USER_PREFERENCES, 0);
        AppUtils.sharedpreferences.edit().clear().commit();
        modulesBefore = server.data.getAsJsonObject("core").getAsJsonObject("modules").deepCopy();
    }

    @After
    public void tearDown() {
        // add replaces the whole modules object, which undoes any flag a test flipped.
        server.data.getAsJsonObject("core").add("modules", modulesBefore);
    }

    /** Logs in through the login screen, then opens the home screen the login started. */
    private MainActivity home(String user, String password, Intent extra) {
        login(user, password);
        return open(extra);
    }

    private void login(String user, String password) {
        TestSupport.loginAs(user, password);
        // Marks the walkthrough as shown. The loop below empties the start queue, so nextStarted
        // later sees only what the home screen starts and not the activity the login launched.
        AppUtils.sharedpreferences.edit().putBoolean("isWalkThroughShown", true).commit();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the login started
        }
    }

    private MainActivity open(Intent extra) {
        // A given intent keeps its action, type and extras and only gets its target set; this is
        // how the share tests reach the home screen. setup runs the lifecycle through resume, and
        // the idle flushes work posted during it.
        Intent intent = extra != null ? extra : new Intent();
        intent.setClass(app, MainActivity.class);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Returns the class name of the next explicit start intent and null once the queue is empty.
     * Intents with no component, such as chooser or view intents, are consumed and skipped.
     */
    private String nextStarted() {
        Intent i;
        while ((i = shadowOf(app).getNextStartedActivity()) != null) {
            if (i.getComponent() != null) {
                return i.getComponent().getClassName();
            }
        }
        return null;
    }

    /**
     * Linear search of a server array for the first entry whose userId string equals userId; null
     * when none matches.
     */
    private static JsonObject byUser(Iterable<JsonElement> list, String userId) {
        for (JsonElement e : list) {
            if (userId.equals(e.getAsJsonObject().get("userId").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void splashRoutesToLoginOrToTheHomeScreen() throws Exception {
        // With every requested permission granted, the splash goes on by itself. Without them it
        // stops, as the next test shows.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Idling 1.6 s of looper time lets the splash's delayed routing run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(LoginActivity.class.getName(), nextStarted());
        assertTrue(splash.isFinishing());
        // Routing a logged-out user to login also sets emailPopUp, the flag that makes the home
        // screen ask for an email.
        assertTrue(AppUtils.sharedpreferences.getBoolean("emailPopUp", false));

        // Logged-in prefs with user 401 send the splash to the home screen, and the account is
        // stored once in the local account database.
        AppUtils.sharedpreferences.edit().putBoolean("isLoggedIn", true).putString("userId", "401")
                .putString("username", "teacher").commit();
        splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(MainActivity.class.getName(), nextStarted());
        assertEquals(1, AppUtils.databaseHandler.getAllAccountList().size());

        // A login saved by the old app version is handed to the login screen.
        app.getSharedPreferences("PrerferenceLoginDetails", 0).edit()
                .putString("LoginData", ObjectSerializer.serialize(new LoginData("teacher", "teach123"))).commit();
        // isLoggedIn is still true from the previous step, yet the saved old login sends the
        // splash to the login screen with the credentials as extras.
        Robolectric.buildActivity(SplashScreen.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isBackwardCompatible", false));
        assertEquals("teacher", login.getStringExtra("USERNAME"));
        assertEquals("teach123", login.getStringExtra("PASSWORD"));
    }

    @Test
    public void splashWaitsForThePermissionsWithADialog() {
        // No permissions are granted here, so after the same delay nothing is started and the
        // splash stays open.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertNull(nextStarted());
        assertFalse(splash.isFinishing());
        // The user denies: the settings dialog comes up and cannot be cancelled.
        splash.onRequestPermissionsResult(1, new String[6], new int[]{0, -1, 0, 0, 0, 0});
        // The result array has six entries and one of them is -1, which is PERMISSION_DENIED (0 is
        // PERMISSION_GRANTED), under request code 1; the permission names are left null. The
        // dialog that follows carries the grant-all message.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(splash.getString(R.string.please_grant_all_the_requested_permissions),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void homeTabsFollowTheSchoolModulesAndTheTopBarOpensItsScreens() {
        MainActivity main = home("teacher", "teach123", null);
        TabLayout tabs = main.findViewById(R.id.tabs);
        // The teacher's school has every module tab on, four tabs in all.
        assertEquals(4, tabs.getTabCount());
        View fab = main.findViewById(R.id.fabCreate);
        View messages = main.findViewById(R.id.llMessage);
        // The create button is visible on the first tab and hidden on the second. The message bar
        // is visible on the second tab and hidden on the third.
        assertEquals(View.VISIBLE, fab.getVisibility());
        tabs.getTabAt(1).select();
        assertEquals(View.GONE, fab.getVisibility());
        assertEquals(View.VISIBLE, messages.getVisibility());
        tabs.getTabAt(2).select();
        assertEquals(View.GONE, messages.getVisibility());

        // The Vawme host: PARTICIPATE, KNOW, LEARN; LEARN lists the curated videos.
        ViewPager inner = null;
        TabLayout vawmeTabs = null;
        // Scans the attached fragments for the Vawme host; if several matched, the last one would
        // win.
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof VawmeTabHostFragment) {
                vawmeTabs = f.getView().findViewById(R.id.tabs);
                inner = f.getView().findViewById(R.id.viewpager);
            }
        }
        assertNotNull(vawmeTabs);
        assertEquals("PARTICIPATE", vawmeTabs.getTabAt(0).getText().toString());
        assertEquals("KNOW", vawmeTabs.getTabAt(1).getText().toString());
        assertEquals("LEARN", vawmeTabs.getTabAt(2).getText().toString());
        final ViewPager learnPager = inner;
        // The whole pager is searched, so the curated video list is found in whichever page holds
        // it once the server's two videos arrive.
        assertTrue(TestSupport.idleUntil(() -> {
            RecyclerView videos = learnPager.findViewById(R.id.rvCuratedVideos);
            return videos != null && videos.getAdapter() != null && videos.getAdapter().getItemCount() == 2;
        }, 5000));

        // Back from a notification's feed selects the feed tab.
        AppUtils.lastClickedFeedId = "12:notification";
        // Pausing and resuming the same activity is enough for the stored feed id to move the
        // pager back to the first tab.
        controller.pause().resume();
        assertTrue(TestSupport.idleUntil(() -> main.viewPager.getCurrentItem() == 0, 3000));
        // The field is a static, so it is cleared to keep later resumes in this or other tests
        // from jumping to the feed tab again.
        AppUtils.lastClickedFeedId = "";
        tabs.getTabAt(2).select();

        // Back goes to the first tab, then asks for a second back.
        main.onBackPressed();
        assertEquals(0, main.viewPager.getCurrentItem());
        // The second back press only shows a toast asking for another press; the activity stays
        // open.
        main.onBackPressed();
        assertEquals(main.getString(R.string.tap_back_again), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        main.findViewById(R.id.imgShowNotificationsScreen).performClick();
        assertEquals(NotificationsScreen.class.getName(), nextStarted());
        // Opening notifications also hides the unread badge.
        assertEquals(View.GONE, main.findViewById(R.id.mbtNotificationBatchCount).getVisibility());
        main.findViewById(R.id.tvSearch).performClick();
        assertEquals(SearchUserActivity.class.getName(), nextStarted());

        // A school without the Vawme, teaching assistant and competitions tabs: Feed, Inbox, Others.
        JsonObject modules = server.data.getAsJsonObject("core").getAsJsonObject("modules");
        // These flags change server data shared by all tests, and tearDown puts the saved copy
        // back. With the three flags off, a fresh login as parent gets three tabs.
        modules.addProperty("has_vawme_tab", false);
        modules.addProperty("has_teachingAssistant_tab", false);
        modules.addProperty("has_competitions_tab", false);
        MainActivity parentHome = home("parent", "parent123", null);
        assertEquals(3, ((TabLayout) parentHome.findViewById(R.id.tabs)).getTabCount());
    }

    @Test
    public void homeRegistersTheDeviceAndTheBusTrackerProfile() {
        login("parent", "parent123");
        // The push token and the bus tracker institution id are stored after login but before the
        // home screen opens, so registration can read them.
        AppUtils.sharedpreferences.edit().putString("regId", "fcm-token-601")
                .putLong(AppPrivilegeConstants.TRAKKERZ_INSTITUTION_ID, 3000000001L).commit();
        open(null);
        JsonObject shell = server.data.getAsJsonObject("shell");
        // Waits for all three records the home screen sends: the device, its information and the
        // bus tracker person.
        assertTrue(TestSupport.idleUntil(() -> byUser(shell.getAsJsonArray("devices"), "601") != null
                && byUser(shell.getAsJsonArray("deviceInformation"), "601") != null
                && shell.getAsJsonArray("trakkerzPersons").size() > 0, 8000));
        JsonObject device = byUser(shell.getAsJsonArray("devices"), "601");
        assertEquals("android_v2", device.get("deviceType").getAsString());
        assertEquals("6", device.get("userTypeId").getAsString());
        JsonObject info = byUser(shell.getAsJsonArray("deviceInformation"), "601");
        assertEquals("3.340000", info.get("appVersion").getAsString());
        assertEquals(android.os.Build.MODEL, info.get("model").getAsString());
        // The person list may already hold entries from earlier tests on the shared server, so the
        // last entry is taken as this test's.
        JsonObject person = shell.getAsJsonArray("trakkerzPersons").get(shell.getAsJsonArray("trakkerzPersons").size() - 1).getAsJsonObject();
        assertEquals("Parent", person.get("PersonType").getAsString());
        assertEquals("fcm-token-601", person.get("FCMToken").getAsString());
        assertEquals("3000000001", person.get("InstitutionId").getAsString());
    }

    @Test
    public void aFreshInstallRegistersTheDeviceWithTheTokenFirebaseGives() {
        // Config.registeredDeviceToken is static and is cleared so a token from an earlier test is
        // not reused. setUp already left no regId in the prefs.
        Config.registeredDeviceToken = null;
        login("parent", "parent123");
        open(null);
        JsonArray devices = server.data.getAsJsonObject("shell").getAsJsonArray("devices");
        // no regId stored: the token comes from Firebase, none here (offline)
        assertTrue(TestSupport.idleUntil(() -> byUser(devices, "601") != null
                && byUser(devices, "601").get("registrationId").isJsonNull(), 8000));
    }

    @Test
    public void firstRunEmailDialogValidatesAndFeesRedirectOpensTheFeesHost() {
        login("student", "study123");
        // An empty stored email with emailPopUp set makes the home screen ask for one.
        AppUtils.sharedpreferences.edit().putBoolean("emailPopUp", true).putString("emailId", "").commit();
        // The fees redirect extra makes the home screen start the fees host while the email dialog
        // stays up.
        MainActivity main = open(new Intent().putExtra("redirectTo", "fees"));
        assertEquals(TabHostActivity.class.getName(), nextStarted());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText email = dialog.findViewById(R.id.etEmailAddress);
        // The positive button validates without closing the dialog. Empty input and a malformed
        // address each give their own toast, and only a valid address dismisses the dialog and
        // clears emailPopUp.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(main.getString(R.string.email_field_empty), ShadowToast.getTextOfLatestToast());
        email.setText("not-an-email");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(main.getString(R.string.please_enter_valid_emailid), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        email.setText("asha@mail.example");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(AppUtils.sharedpreferences.getBoolean("emailPopUp", true));
    }

    @Test
    public void remoteConfigForcesALogoutOrAnUpdateAndFillsThePrefs() {
        JsonObject config = server.data.getAsJsonObject("remoteConfig");
        // The server's Remote Config object is copied and put back in finally, so a failing assert
        // leaves no forced update or logout for later tests.
        JsonObject before = config.deepCopy();
        try {
            config.addProperty("competitionsUrl", "https://compete.example/");
            // With the update alert on and this server version, the home screen shows the update
            // dialog.
            config.addProperty("server_app_version", "3350000");
            config.addProperty("showUpdateAlert", "true");
            MainActivity main = home("teacher", "teach123", null);
            assertTrue(TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog, 5000));
            android.app.AlertDialog update = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(main.getString(R.string.update_available), shadowOf(update).getTitle().toString());
            // Accepting the update starts a view intent whose URI ends with the app's package id.
            update.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shadowOf(app).getNextStartedActivity().getData().toString().endsWith("id=com.peltavio"));
            // Config values are copied into prefs, both the one set here and one left as the
            // server has it.
            assertEquals("https://compete.example/", AppUtils.sharedpreferences.getString("competitionsUrl", ""));
            assertEquals("0", AppUtils.sharedpreferences.getString("schoolIdsForMarksheetsOnCloudinary", ""));

            // Listed users are logged out: with a dialog first, or at once.
            config.addProperty("showUpdateAlert", "false");
            // The update alert is turned off first so its dialog does not cover the logout one.
            // The teacher, id 401 as in the splash test, is in the list, and with showLogoutDialog
            // set the logout waits for the dialog's positive button.
            config.addProperty("forceLogoutUser", "true");
            config.addProperty("logoutUserIds", "401,301");
            config.addProperty("showLogoutDialog", "true");
            main = home("teacher", "teach123", null);
            assertTrue(TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                    && ShadowDialog.getLatestDialog().isShowing(), 5000));
            android.app.AlertDialog logout = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(main.getString(R.string.force_logout_title), shadowOf(logout).getTitle().toString());
            logout.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
            assertTrue(TestSupport.idleUntil(() -> !AppUtils.sharedpreferences.getBoolean("isLoggedIn", true), 5000));
            assertEquals(LoginActivity.class.getName(), nextStarted());

            // Without the dialog, the logout happens on its own: the prefs lose isLoggedIn, the
            // login screen starts and the home screen finishes.
            config.addProperty("showLogoutDialog", "false");
            MainActivity admin = home("admin", "admin123", null);
            assertTrue(TestSupport.idleUntil(() -> !AppUtils.sharedpreferences.getBoolean("isLoggedIn", true), 5000));
            assertEquals(LoginActivity.class.getName(), nextStarted());
            assertTrue(admin.isFinishing());

            // Users not in the list stay logged in.
            MainActivity student = home("student", "study123", null);
            // A condition that never holds turns idleUntil into a fixed 1.5 s pump of the main
            // looper, long enough for a logout to show if one were coming.
            TestSupport.idleUntil(() -> false, 1500);
            assertTrue(AppUtils.sharedpreferences.getBoolean("isLoggedIn", false));
            assertFalse(student.isFinishing());
            // An id that only contains the user's id does not list the user.
            config.addProperty("logoutUserIds", "3010");
            // The admin, logged out above under 401,301, stays logged in against 3010, so listed
            // ids are compared whole.
            home("admin", "admin123", null);
            TestSupport.idleUntil(() -> false, 1500);
            assertTrue(AppUtils.sharedpreferences.getBoolean("isLoggedIn", false));
        } finally {
            // add replaces the whole object with the saved copy.
            server.data.add("remoteConfig", before);
        }
    }

    @Test
    public void participateTabReloadsAfterRecreationAndAnUntypedSharedFileIsSkipped() {
        MainActivity main = home("teacher", "teach123", null);
        TestSupport.idleUntil(() -> false, 1500);
        // recreate destroys and rebuilds the activity. The waits around it let the first instance
        // and the rebuilt one finish their loading.
        main = controller.recreate().get();
        TestSupport.idleUntil(() -> false, 1500);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        // The competitions URL is stored before the inner tabs switch. Moving to KNOW and back to
        // PARTICIPATE makes that tab show its web view.
        AppUtils.sharedpreferences.edit().putString("competitionsUrl", "https://compete.example/").commit();
        View v = null;
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof VawmeTabHostFragment) {
                v = f.getView();
            }
        }
        ((TabLayout) v.findViewById(R.id.tabs)).getTabAt(1).select();
        ((TabLayout) v.findViewById(R.id.tabs)).getTabAt(0).select();
        assertEquals(View.VISIBLE, v.findViewById(R.id.wvCompetitions).getVisibility());

        // A shared document the resolver gives no type for is skipped, and posting still opens.
        android.net.Uri doc = android.net.Uri.parse("content://com.whatsapp.provider/doc/1");
        Intent share = new Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, doc);
        // The clip data carries the same URI under an empty label.
        share.setClipData(android.content.ClipData.newRawUri("", doc));
        home("admin", "admin123", share);
        // A new login as admin opens the home screen with the share intent, and the posting screen
        // still starts even though the document is skipped.
        assertTrue(TestSupport.idleUntil(() -> ActivityFeedPosting.class.getName().equals(nextStarted()), 5000));
    }

    @Test
    public void sharedTextOpensPostingForAnAdminAndIsRefusedWithoutThePrivilege() {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Look at this https://news.example/sports-day ok");
        // The admin's share opens posting. Only the link is cut out of the text and passed through
        // ObjectMover under sharedText, and the home screen finishes.
        MainActivity main = home("admin", "admin123", share);
        assertEquals(ActivityFeedPosting.class.getName(), nextStarted());
        assertEquals("https://news.example/sports-day", ObjectMover.getObjectForKey("sharedText"));
        assertTrue(main.isFinishing());

        // The student has no add privilege on feature 13.
        Intent again = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "https://news.example/x");
        // Without the privilege the share ends in a toast: nothing starts and the home screen
        // stays open.
        MainActivity student = home("student", "study123", again);
        assertEquals(student.getString(R.string.no_privilege), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        assertFalse(student.isFinishing());
    }
}
