package com.peltavio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.TestSupport;
import com.peltavio.activities.MainActivity;
import com.peltavio.activities.SplashScreen;
import com.peltavio.backwardCompatibility.LoginData;
import com.peltavio.backwardCompatibility.ObjectSerializer;
import com.peltavio.databaseHelper.models.Account;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.SP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Returns right after the click without waiting, so callers wait on a toast or a preference.
     */
    private static LoginActivity typeAndPress(Intent intent, String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.etUsername)).setText(user);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    private static String string(int id) {
        return App.getContext().getResources().getString(id);
    }

    @Test
    public void passwordLoginWritesSessionAndOpensMain() {
        LoginActivity login = TestSupport.loginAs("teacher", "teach123");

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Login finishes itself once MainActivity starts.
        assertTrue(login.isFinishing());
        assertEquals("401", AppUtils.sharedpreferences.getString("userId", ""));
        assertEquals("4", AppUtils.sharedpreferences.getString("userTypeId", ""));
        assertEquals(1, SP.SCHOOL_ID());
        assertEquals("Sample Academy", AppUtils.sharedpreferences.getString("schoolName", ""));
        // Privileges are kept as JSON text, so the check looks for feature 13 inside it.
        assertTrue(AppUtils.sharedpreferences.getString("userPrivileges", "").contains("\"featureId\":13"));
        assertTrue(AppUtils.sharedpreferences.getBoolean("hasMarksModule", false));
        assertFalse(AppUtils.sharedpreferences.getString("authToken", "").isEmpty());
        assertEquals("[1, 2, 3]", AppUtils.sharedpreferences.getString("diaryIdsList", ""));
        // The three diary ids stored as text match three stored diary rows for user 401.
        assertEquals(3, AppUtils.databaseHandler.getDiaryLists(401).size());
        List<Account> accounts = AppUtils.databaseHandler.getAllAccountList();
        assertEquals(1, accounts.size());
        // The stored password is Base64, as the account switch expects.
        assertEquals("teach123", AppUtils.decodeBase64(accounts.get(0).getPassword()));
        assertEquals("Arjun Menon", AppUtils.databaseHandler.getSingleSearchUser("401", "4").getName());
    }

    @Test
    public void refusedAndEmptyLoginsShowTheirMessages() {
        TestSupport.server();
        LoginActivity login = typeAndPress(new Intent(), "teacher", "wrong");
        assertTrue(TestSupport.idleUntil(() -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(AppUtils.sharedpreferences.getBoolean("isLoggedIn", false));
        // A refused login starts no activity.
        assertNull(shadowOf(login).getNextStartedActivity());

        // Reset so the empty-field checks see only their own toasts.
        ShadowToast.reset();
        typeAndPress(new Intent(), "", "teach123");
        // These toasts come straight from the click, with no wait, before any request.
        assertEquals(string(R.string.username_field_cannot_be_left_empty), ShadowToast.getTextOfLatestToast());
        // A password of one space counts as empty.
        typeAndPress(new Intent(), "teacher", " ");
        assertEquals(string(R.string.password_field_cannot_be_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sessionRulesPerUserType() {
        // A parent's session carries the child and the child's class.
        TestSupport.loginAs("parent", "parent123");
        assertEquals("501", AppUtils.sharedpreferences.getString("childId", ""));
        assertEquals(501, SP.STUDENT_ID());
        assertEquals(101, AppUtils.sharedpreferences.getInt("classSectionId", 0));
        assertEquals("10", AppUtils.sharedpreferences.getString("classId", ""));
        assertEquals("Asha Rao", AppUtils.databaseHandler.fetchChildDetails("501", "5").getName());
        assertEquals(501, AppUtils.databaseHandler.getStudentInfo().getStudentId());

        // Adding a second account keeps the first one; an admin's session has no child or class.
        Intent add = new Intent().putExtra("addAccount", "Add Account");
        typeAndPress(add, "ADMIN", "admin123");
        // The wait ends when the session switches to type 3, the admin's.
        assertTrue(TestSupport.idleUntil(() -> "3".equals(AppUtils.sharedpreferences.getString("userTypeId", "")), 10000));
        assertEquals(2, AppUtils.databaseHandler.getAllAccountList().size());
        assertEquals(4, AppUtils.databaseHandler.getDiaryLists(301).size());
    }

    @Test
    public void splashHandsOldLoginDataToLoginWhichLogsInAtOnceAndDropsIt() throws Exception {
        TestSupport.server();
        // The old preferences file and key are used as named, with LoginData serialized into them.
        App.getContext().getSharedPreferences("PrerferenceLoginDetails", Context.MODE_PRIVATE).edit()
                .putString("LoginData", ObjectSerializer.serialize(new LoginData("student", "study123"))).commit();
        // All the listed permissions are granted so the splash does not stop to request them.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Advances the main looper's clock by 1600 ms so the splash's delayed start runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("isBackwardCompatible", false));
        assertEquals("student", intent.getStringExtra("USERNAME"));

        // Started from the splash's intent with no typing, login signs in on its own.
        Robolectric.buildActivity(LoginActivity.class, intent).setup();
        assertTrue(TestSupport.idleUntil(() -> AppUtils.sharedpreferences.getBoolean("isLoggedIn", false), 10000));
        assertEquals("501", AppUtils.sharedpreferences.getString("userId", ""));
        assertEquals(101, AppUtils.sharedpreferences.getInt("classSectionId", 0));
        assertFalse(App.getContext().getSharedPreferences("PrerferenceLoginDetails", Context.MODE_PRIVATE).contains("LoginData"));
    }
}
