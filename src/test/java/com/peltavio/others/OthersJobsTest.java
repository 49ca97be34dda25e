/*
 * Robolectric tests drive OthersFragment, the expandable menu inside MainActivity, against the
 * TestSupport server. They cover menus per role, account switching and removal, logout, RFID,
 * language, the escort card, contact, plain destinations and celebrations. open logs in and builds
 * MainActivity, and others finds the fragment, drains the main looper and clears the
 * started-activity queue. tap expands groups and clicks a child by label, and confirm presses the
 * positive button of the latest dialog, so most actions are a tap followed by a confirm. down
 * redirects requests to force failures, and each test restores the real base afterwards.
 */
package com.peltavio.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.jakewharton.processphoenix.ProcessPhoenix;
import com.peltavio.R;
import com.peltavio.SMS.SMSActivity;
import com.peltavio.TestSupport;
import com.peltavio.activities.MainActivity;
import com.peltavio.activities.SplashScreen;
import com.peltavio.celebrations.activities.CelebrationsTabHostActivity;
import com.peltavio.databaseHelper.models.Account;
import com.peltavio.login.LoginActivity;
import com.peltavio.retrofit.WebServiceURLS;
import com.peltavio.server.StandInServer;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.SP;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The Others tab: menus per role, accounts, logout, RFID, language, celebrations, destinations. */
@RunWith(RobolectricTestRunner.class)
public class OthersJobsTest {

    /**
     * Kept so tests can read server.data and check what requests wrote, such as the profile's
     * rfidState and its wishes.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        // Picasso's provider is registered by hand under the app's authority, so image loading in
        // the menu finds the context that provider supplies.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.peltavio.com.squareup.picasso");
    }

    @Test
    public void eachRoleSeesItsMenu() {
        // labels flattens groups and children into one list. Account rows appear as the adapter's
        // "name,userId,null" strings, and that is how a parent's row is matched below.
        List<String> admin = labels(open("admin", "admin123"));
        assertTrue(admin.containsAll(List.of("Accounts", "Add account", "Create diary", "SMS", "Contact us", "Feed approval", "RFID", "Celebrations", "Expense", "Logout")));
        assertFalse(admin.contains("Documents"));

        List<String> teacher = labels(open("teacher", "teach123"));
        assertTrue(teacher.containsAll(List.of("View diary", "Leave management", "Competitions", "Logout")));
        assertFalse(teacher.contains("SMS") || teacher.contains("Contact us") || teacher.contains("RFID") || teacher.contains("Celebrations"));

        List<String> student = labels(open("student", "study123"));
        assertTrue(student.containsAll(List.of("Documents", "Examinations", "Marksheet")));
        assertFalse(student.contains("Upload marks") || student.contains("Leave management") || student.contains("Create diary"));

        List<String> parent = labels(open("parent", "parent123"));
        assertTrue(parent.containsAll(List.of("Documents", "Marksheet", "Ravi Rao,601,null")));
        assertFalse(parent.contains("SMS"));
    }

    @Test
    public void switchingAccountChangesTheSessionAndRemovingOneDropsIt() {
        // Logging in as teacher and then admin leaves two stored accounts, which the assertion
        // below relies on.
        TestSupport.loginAs("teacher", "teach123");
        OthersFragment others = open("admin", "admin123");
        assertEquals(2, AppUtils.databaseHandler.getAllAccountList().size());

        tap(others, "Arjun Menon,401,null");
        confirm();
        // Switching is asynchronous, so the test waits for the activity to finish before reading
        // the new session from preferences.
        assertTrue(TestSupport.idleUntil(() -> others.getActivity().isFinishing(), 10000));
        assertEquals("401", AppUtils.sharedpreferences.getString("userId", ""));
        assertEquals(4, SP.USER_TYPE_ID());
        assertEquals("Arjun Menon", AppUtils.sharedpreferences.getString("name", ""));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Now the teacher's tab: the admin's row carries the bin.
        OthersFragment teacherTab = others(Robolectric.buildActivity(MainActivity.class).setup().get());
        View row = childView(teacherTab, "Meera Iyer,301,null");
        ImageView bin = row.findViewById(R.id.ivDeletAccount);
        assertEquals(View.VISIBLE, bin.getVisibility());
        bin.performClick();
        confirm();
        // Polled because removal is confirmed through a dialog and may finish after the click
        // returns. Only user 401 should remain.
        assertTrue(TestSupport.idleUntil(() -> AppUtils.databaseHandler.getAllAccountList().size() == 1, 5000));
        assertEquals(401, AppUtils.databaseHandler.getAllAccountList().get(0).getUserId());
        assertTrue(TestSupport.idleUntil(() -> !labels(teacherTab).contains("Meera Iyer,301,null"), 5000));
    }

    @Test
    public void switchWithAStalePasswordKeepsTheSession() {
        OthersFragment others = open("admin", "admin123");
        // Stores an account for the teacher login with the encoded password "wrong".
        // prepareMenuList rebuilds the menu so the tap below uses this entry.
        AppUtils.databaseHandler.addAccount(new Account(301, 401, "teacher", AppUtils.encodeBase64("wrong"), "Arjun Menon", ""));
        others.prepareMenuList();
        tap(others, "Arjun Menon,401,null");
        confirm();
        assertTrue(TestSupport.idleUntil(() -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // A failed switch leaves the admin's userId in place and the activity open.
        assertEquals("301", AppUtils.sharedpreferences.getString("userId", ""));
        assertFalse(others.getActivity().isFinishing());
    }

    @Test
    public void logoutClearsTheSessionAndOpensLogin() {
        OthersFragment others = open("teacher", "teach123");
        // a refused logout closes its loading dialog
        String base = down();
        tap(others, "Logout");
        confirm();
        assertTrue(TestSupport.idleUntil(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        WebServiceURLS.setBaseUrl(base);
        tap(others, "Logout");
        confirm();
        // The default true means a missing key keeps waiting. Only a stored false ends the wait.
        assertTrue(TestSupport.idleUntil(() -> !AppUtils.sharedpreferences.getBoolean("isLoggedIn", true), 10000));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(others.getActivity().isFinishing());
    }

    @Test
    public void rfidToggleFlipsTheStateShown() {
        OthersFragment others = open("admin", "admin123");
        assertFalse(AppUtils.sharedpreferences.getBoolean("rfidState", false));
        // an HTTP error changes nothing
        String base = down();
        tap(others, "RFID");
        confirm();
        assertTrue(TestSupport.idleUntil(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(AppUtils.sharedpreferences.getBoolean("rfidState", false));
        WebServiceURLS.setBaseUrl(base);
        tap(others, "RFID");
        confirm();
        assertTrue(TestSupport.idleUntil(() -> AppUtils.sharedpreferences.getBoolean("rfidState", false), 10000));
        assertTrue(server.data.getAsJsonObject("profile").get("rfidState").getAsBoolean());
        assertEquals("RFID activated", ShadowToast.getTextOfLatestToast());
        ImageView dot = childView(others, "RFID").findViewById(R.id.ivGreenDot);
        // The shadow reports which drawable resource the dot's image came from, so the green
        // circle can be checked without comparing pixels.
        assertEquals(R.drawable.green_circle, shadowOf(dot.getDrawable()).getCreatedFromResId());

        tap(others, "RFID");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button's text depends on the current state. Once RFID is active, the same
        // entry asks to deactivate.
        assertEquals("Deactivate", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        confirm();
        assertTrue(TestSupport.idleUntil(() -> !AppUtils.sharedpreferences.getBoolean("rfidState", true), 10000));
        assertFalse(server.data.getAsJsonObject("profile").get("rfidState").getAsBoolean());
    }

    @Test
    public void languageChangeStoresTheChoiceAndRestartsAtSplash() {
        OthersFragment others = open("teacher", "teach123");
        // Bengali only shows a toast and opens no dialog, so no confirm follows.
        tap(others, "Bengali");
        assertEquals("Coming soon!!", ShadowToast.getTextOfLatestToast());

        tap(others, "Hindi");
        confirm();
        assertEquals("hi", AppUtils.sharedpreferences.getString("languageSelected", ""));
        // Confirming a language restarts the process through ProcessPhoenix. Its extra holds the
        // intents to start after the restart, and the first of these is the splash screen.
        Intent rebirth = nextStarted();
        assertEquals(ProcessPhoenix.class.getName(), rebirth.getComponent().getClassName());
        ArrayList<Intent> next = rebirth.getParcelableArrayListExtra("phoenix_restart_intents");
        assertEquals(SplashScreen.class.getName(), next.get(0).getComponent().getClassName());

        // After the restart the home screen, the menu and its dialogs are in Hindi; English brings English back.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("खोजें", ((TextView) main.findViewById(R.id.tvSearch)).getText().toString());
        OthersFragment hindi = others(main);
        assertTrue(labels(hindi).containsAll(List.of("भाषा", "हिन्दी", "लॉग आउट")));
        tap(hindi, "English");
        assertEquals("क्या आप वाकई भाषा बदलना चाहते हैं: English?", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        confirm();
        assertEquals("en", AppUtils.sharedpreferences.getString("languageSelected", ""));
        assertTrue(labels(others(Robolectric.buildActivity(MainActivity.class).setup().get())).containsAll(List.of("Language preference", "Logout")));
    }

    @Test
    public void parentShowsTheEscortCardAndAdminContactsUs() {
        OthersFragment parent = open("parent", "parent123");
        // Waits until the search result for user 601 has been cached in preferences, which the
        // escort card reads. The flag is set and the menu rebuilt so the entry appears.
        assertTrue(TestSupport.idleUntil(() -> AppUtils.sharedpreferences.contains("fetchUsersListBySearch_601"), 10000));
        AppUtils.sharedpreferences.edit().putBoolean("showEscortCard", true).apply();
        parent.prepareMenuList();
        tap(parent, "Escort card");
        // The dialog is polled both for its type and for the student name view, since the card may
        // be filled in after the tap.
        assertTrue(TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvStudentName) != null, 5000));
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals("Asha Rao", ((TextView) card.findViewById(R.id.tvStudentName)).getText().toString());
        assertEquals("Ravi Rao", ((TextView) card.findViewById(R.id.tvParentName)).getText().toString());

        OthersFragment admin = open("admin", "admin123");
        tap(admin, "Contact us");
        Intent whatsapp = nextStarted();
        // Contact us hands off to the messaging service with an ACTION_VIEW intent rather than an
        // activity of the app.
        assertEquals(Intent.ACTION_VIEW, whatsapp.getAction());
        assertTrue(whatsapp.getData().toString().startsWith("https://api.whatsapp.com/send"));
    }

    @Test
    public void aPlainDestinationOpensWithItsTitleAndExtras() {
        OthersFragment others = open("admin", "admin123");
        tap(others, "Check SMS balance");
        Intent intent = nextStarted();
        assertEquals(SMSActivity.class.getName(), intent.getComponent().getClassName());
        // The module activity is built from the very intent the menu started, so its title and
        // extras show what the menu passed.
        Activity sms = Robolectric.buildActivity(SMSActivity.class, intent).setup().get();
        assertEquals("Check SMS balance", sms.getTitle().toString());
        assertTrue(((TextView) sms.findViewById(R.id.tvModuleExtras)).getText().toString().contains("position: 1"));
    }

    @Test
    public void aPostedBirthdayWishReturnsToTheFeedTab() {
        OthersFragment others = open("admin", "admin123");
        MainActivity main = (MainActivity) others.getActivity();
        // Moves the pager to its last tab, so a return to tab 0 afterwards can only come from
        // handling the celebrations result.
        main.viewPager.setCurrentItem(main.viewPager.getAdapter().getCount() - 1);
        tap(others, "Celebrations");
        Intent intent = nextStarted();
        CelebrationsTabHostActivity celebrations = Robolectric.buildActivity(CelebrationsTabHostActivity.class, intent).setup().get();
        ListView list = celebrations.findViewById(R.id.lvBirthdays);
        assertTrue(TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10000));
        list.performItemClick(null, 0, 0);
        ((EditText) celebrations.findViewById(R.id.etBirthdayMessage)).setText("Happy birthday, Asha!");
        ((Button) celebrations.findViewById(R.id.btnPostWish)).performClick();
        assertTrue(TestSupport.idleUntil(celebrations::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(celebrations).getResultCode());
        assertEquals("Happy birthday, Asha!", server.data.getAsJsonObject("profile").getAsJsonArray("wishes").get(0).getAsJsonObject().get("birthdayMessage").getAsString());

        // The activity result is handed to MainActivity by hand, with the same intent, to trigger
        // its result handling.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals(0, main.viewPager.getCurrentItem());
        assertEquals("Posting", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers

    /** Points the app at a root the server has no endpoints under; returns the real one. */
    static String down() {
        String base = WebServiceURLS.BASE_URL;
        WebServiceURLS.setBaseUrl(base + "down/");
        return base;
    }

    /** Logs in and returns the Others tab of the MainActivity that login opens. */
    static OthersFragment open(String user, String password) {
        TestSupport.loginAs(user, password);
        return others(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /**
     * Idles the main looper so work posted during setup has run. It then clears started
     * activities, so nextStarted sees only what the test triggers. Fails if MainActivity holds no
     * OthersFragment.
     */
    static OthersFragment others(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof OthersFragment) {
                shadowOf(Looper.getMainLooper()).idle();
                shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).clearNextStartedActivities();
                return (OthersFragment) f;
            }
        }
        throw new AssertionError("no Others tab");
    }

    /**
     * Each group's label is followed by its children in adapter order. Group and child items are
     * assumed to be Strings.
     */
    static List<String> labels(OthersFragment others) {
        ExpandableListAdapter adapter = list(others).getExpandableListAdapter();
        List<String> labels = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            labels.add((String) adapter.getGroup(g));
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                labels.add((String) adapter.getChild(g, c));
            }
        }
        return labels;
    }

    /**
     * Groups are expanded while searching, so the child's flat position exists in the list. The
     * first child with this exact label is clicked, with its index as the id, and the looper is
     * drained so dialogs and started activities appear before returning. Group labels are never
     * matched.
     */
    static void tap(OthersFragment others, String label) {
        ExpandableListView list = list(others);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            list.expandGroup(g);
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (label.equals(adapter.getChild(g, c))) {
                    list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), c);
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        throw new AssertionError("no menu entry " + label + " in " + labels(others));
    }

    /**
     * Asks the adapter for a new child view with no view to reuse, so the row is built fresh
     * rather than taken from the list. Groups need not be expanded.
     */
    static View childView(OthersFragment others, String label) {
        ExpandableListView list = list(others);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (label.equals(adapter.getChild(g, c))) {
                    return adapter.getChildView(g, c, false, null, list);
                }
            }
        }
        throw new AssertionError("no menu entry " + label);
    }

    /**
     * Presses the positive button of the most recent dialog, which must be an AlertDialog or the
     * cast fails. It then drains the looper so the button's handler has run.
     */
    static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the next activity started through the application, or null if none.
     */
    static Intent nextStarted() {
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static ExpandableListView list(OthersFragment others) {
        return others.getView().findViewById(R.id.expListviewOthersFragment);
    }
}
