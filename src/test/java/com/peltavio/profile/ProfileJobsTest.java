/*
 * Robolectric tests drive the profile screen, user search, the create-diary pickers and diary
 * selection against the StandInServer returned by TestSupport, reading its JSON data back to check
 * what the app sent. setUp snapshots user 301's record and restoreAdmin writes it back after each
 * test, so name, contact, credential and picture edits don't carry into the next test. openOthers
 * and ownProfile log in, open the main screen and follow the Others tab's account row into
 * UserProfile. submit and latestDialogView act on whichever dialog was shown last, and waits go
 * through TestSupport.idleUntil, which polls a condition for up to the given milliseconds.
 */
package com.peltavio.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peltavio.R;
import com.peltavio.TestSupport;
import com.peltavio.activities.MainActivity;
import com.peltavio.chatScreen.ComposeNewMessage;
import com.peltavio.createDiary.activity.CreateDiaryActivity;
import com.peltavio.createDiary.studentParentList.activity.StudentParentActivity;
import com.peltavio.createDiary.teacherList.activity.TeacherListActivity;
import com.peltavio.databaseHelper.models.Group;
import com.peltavio.others.OthersFragment;
import com.peltavio.searchUsers.activity.SearchUserActivity;
import com.peltavio.selectDiaries.SelectDiariesActivity;
import com.peltavio.server.StandInServer;
import com.peltavio.utils.AppPrivilegeConstants;
import com.peltavio.utils.AppUtils;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Profiles and people: own profiles, edits, picture, search, pickers, create and select diaries. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * Tests read and change this server's data in place, through user() or directly, so the app
     * and the assertions work on the same records.
     */
    private StandInServer server;
    /**
     * Snapshot of user 301's record that restoreAdmin puts back.
     */
    private JsonObject adminBefore;

    @Before
    public void setUp() {
        server = TestSupport.server();
        // Registers Picasso's provider with Robolectric under this authority, so Picasso has a
        // context when the screens load pictures.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.peltavio.com.squareup.picasso");
        // deepCopy is needed because the tests edit the live record in place; a plain reference
        // would change along with it.
        adminBefore = user("301").deepCopy();
    }

    @After
    public void restoreAdmin() {
        // Empties the live object and refills it from the snapshot, rather than swapping in a new
        // object, so the server's "users" array keeps holding this same instance.
        JsonObject admin = user("301");
        // Keys are copied into a new list first because removing entries while iterating keySet
        // directly would change the set being walked.
        for (String key : new ArrayList<>(admin.keySet())) {
            admin.remove(key);
        }
        for (String key : adminBefore.keySet()) {
            admin.add(key, adminBefore.get(key));
        }
    }

    @Test
    public void ownProfileOfATeacherAndOfAParent() {
        // The account row is matched as the adapter's child string in the form "name,userId,null".
        UserProfile teacher = ownProfile("teacher", "teach123", "Arjun Menon,401,null");
        assertEquals("Arjun Menon", text(teacher, R.id.tvProfileName));
        assertEquals("teacher", text(teacher, R.id.tvUserName));
        assertEquals("********", text(teacher, R.id.tvPassword));
        assertEquals("9876500401", text(teacher, R.id.tvMobileNumber));
        assertEquals(3, ((ListView) teacher.findViewById(R.id.listViewShowDiaries)).getAdapter().getCount());
        // The message button and the name edit icon stay hidden on the teacher's own profile.
        assertEquals(View.GONE, teacher.findViewById(R.id.fabMessage).getVisibility());
        assertEquals(View.GONE, teacher.findViewById(R.id.ivEditProfileName).getVisibility());
        assertEquals(View.VISIBLE, teacher.findViewById(R.id.linearlayoutShortcutKeys).getVisibility());
        // The title of this section depends on the role: "Competitions" for the teacher, "Marks"
        // for the parent below.
        assertEquals("Competitions", text(teacher, R.id.marksTitle));

        UserProfile parent = ownProfile("parent", "parent123", "Ravi Rao,601,null");
        assertEquals("Ravi Rao", text(parent, R.id.tvProfileName));
        assertTrue(text(parent, R.id.tvStudentParentDetails).contains("Asha Rao"));
        assertEquals("Marks", text(parent, R.id.marksTitle));
    }

    @Test
    public void editsReachTheServerAndTheNextLogin() {
        UserProfile profile = ownProfile("admin", "admin123", "Meera Iyer,301,null");
        // Unlike the teacher's own profile above, the admin's own profile shows the name edit
        // icon.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.ivEditProfileName).getVisibility());

        profile.findViewById(R.id.ivEditProfileName).performClick();
        // An empty name is refused with a toast and the dialog can be reused for the next submit.
        submit(R.id.etProfileName, "");
        assertEquals("Name field cannot be empty", ShadowToast.getTextOfLatestToast());
        submit(R.id.etProfileName, "Meera Iyer Rao");
        // Waits up to ten seconds for the server round trip to reach the header.
        assertTrue(TestSupport.idleUntil(() -> "Meera Iyer Rao".equals(text(profile, R.id.tvProfileName)), 10000));
        // The new name must land both in the server record and in the "name" preference used after
        // login.
        assertEquals("Meera Iyer Rao", user("301").get("profileName").getAsString());
        assertEquals("Meera Iyer Rao", AppUtils.sharedpreferences.getString("name", ""));

        profile.findViewById(R.id.rlEditAboutUser).performClick();
        ((EditText) latestDialogView(R.id.editProfilePhoneNumber)).setText("9123456789");
        // A malformed email is refused locally with a toast.
        submit(R.id.editProfileEmail, "not-an-email");
        assertEquals("Invalid email", ShadowToast.getTextOfLatestToast());
        submit(R.id.editProfileEmail, "meera@school.example");
        assertTrue(TestSupport.idleUntil(() -> "meera@school.example".equals(text(profile, R.id.tvEmailAddress)), 10000));
        // The server stores the number with "+" and dialling-code digits in front, so the regex
        // accepts any digits before the typed ten.
        assertTrue(user("301").get("mobileNumber").getAsString().matches("\\+\\d+9123456789"));
        assertEquals("meera@school.example", user("301").get("userEmailId").getAsString());
        // a cleared email stays empty, not the placeholder
        profile.findViewById(R.id.rlEditAboutUser).performClick();
        submit(R.id.editProfileEmail, "");
        // The screen shows "Not available" for a cleared email, while the check below proves the
        // stored value is empty.
        assertTrue(TestSupport.idleUntil(() -> "Not available".equals(text(profile, R.id.tvEmailAddress)), 10000));
        profile.findViewById(R.id.rlEditAboutUser).performClick();
        assertEquals("", ((EditText) latestDialogView(R.id.editProfileEmail)).getText().toString());

        // Changing username and password together; logging in again with the new pair proves the
        // server accepted both.
        profile.findViewById(R.id.rlEditUserAccount).performClick();
        ((EditText) latestDialogView(R.id.etUsername)).setText("principal");
        submit(R.id.etPassword, "newpass1");
        assertTrue(TestSupport.idleUntil(() -> "principal".equals(text(profile, R.id.tvUserName)), 10000));
        TestSupport.loginAs("principal", "newpass1");
        // The renamed display name survives the fresh login.
        assertEquals("Meera Iyer Rao", AppUtils.sharedpreferences.getString("name", ""));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureIsPickedCroppedUploadedAndRemoved() throws Exception {
        UserProfile profile = ownProfile("admin", "admin123", "Meera Iyer,301,null");
        // Creates the FileProvider for the authority resolved from the package manager, so file
        // URIs handed to the camera and cropper resolve.
        Robolectric.buildContentProvider(FileProvider.class).create(profile.getPackageManager()
                .resolveContentProvider("com.olivia.peltavio.fileprovider", PackageManager.GET_META_DATA));
        // A 60x40 JPEG in the app's files directory plays the photo returned by the gallery
        // picker.
        File photo = new File(profile.getFilesDir(), "me.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();

        // a cancelled camera opens no cropper
        profile.findViewById(R.id.rlEditProfilePicture).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtTakePhoto).performClick();
        // Answers the camera request with RESULT_CANCELED and no data.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // String.valueOf turns a missing next activity into "null", which also passes the "Crop"
        // check.
        assertFalse(String.valueOf(shadowOf(profile).getNextStartedActivityForResult()).contains("Crop"));

        profile.findViewById(R.id.rlEditProfilePicture).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtSelectFromGallery).performClick();
        Intent picker = shadowOf(profile).getNextStartedActivityForResult().intent;
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getAbsolutePath());
        // The picker result carries the chosen paths as a string list under "SELECTED_PHOTOS".
        shadowOf(profile).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked));

        // The cropper is run for real and its result code and intent are fed back to the profile
        // screen.
        Intent cropIntent = shadowOf(profile).getNextStartedActivityForResult().intent;
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        crop.crop();
        shadowOf(profile).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The uploaded file name starts with the user id and an underscore, both on the server and
        // in the stored preference.
        assertTrue(TestSupport.idleUntil(() -> user("301").get("userProfilePicture").getAsString().startsWith("301_"), 10000));
        assertTrue(TestSupport.idleUntil(() -> AppUtils.sharedpreferences.getString("userProfilePhoto", "").startsWith("301_"), 5000));

        profile.findViewById(R.id.rlEditProfilePicture).performClick();
        View remove = ShadowDialog.getLatestDialog().findViewById(R.id.txtRemovePhoto);
        // The remove option only appears here after the upload has set a picture.
        assertEquals(View.VISIBLE, remove.getVisibility());
        remove.performClick();
        assertTrue(TestSupport.idleUntil(() -> user("301").get("userProfilePicture").getAsString().isEmpty(), 10000));
        // the placeholder, not the removed photo
        assertTrue(TestSupport.idleUntil(() -> AppUtils.sharedpreferences.getString("userProfilePhoto", "x").isEmpty(), 5000));
        // Reads the image view's private "mUri" field by reflection; null means no photo URI is
        // loaded.
        assertNull(ReflectionHelpers.getField(profile.findViewById(R.id.civProfilePicture), "mUri"));
    }

    @Test
    public void searchFindsAUserAndOpensTheirProfileWithTheMessageButton() {
        TestSupport.loginAs("admin", "admin123");
        SearchUserActivity search = Robolectric.buildActivity(SearchUserActivity.class).setup().get();
        ListView list = search.findViewById(R.id.lvSearchUsers);
        // The search list fills asynchronously; three users are expected before filtering.
        assertTrue(TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 10000));
        ((EditText) search.findViewById(R.id.etSearchUser)).setText("asha");
        // Filtering on "asha" narrows the list at once, without another wait.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent intent = shadowOf(search).getNextStartedActivity();
        // Search starts the profile with "fromOthers" false, where ownProfile asserts true; the
        // profile screen treats the two cases differently.
        assertFalse(intent.getBooleanExtra("fromOthers", true));

        UserProfile profile = Robolectric.buildActivity(UserProfile.class, intent).setup().get();
        assertEquals("Asha Rao", text(profile, R.id.tvProfileName));
        // Another user's username is shown masked, with seven asterisks.
        assertEquals("*******", text(profile, R.id.tvUserName));
        // The admission number arrives with a later request, hence the wait.
        assertTrue(TestSupport.idleUntil(() -> "ADM-2024-0501".equals(text(profile, R.id.tvAdmissionNumber)), 10000));
        assertTrue(text(profile, R.id.tvStudentParentDetails).contains("Ravi Rao"));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.fabMessage).getVisibility());
        profile.findViewById(R.id.fabMessage).performClick();
        Intent compose = shadowOf(profile).getNextStartedActivity();
        assertEquals(ComposeNewMessage.class.getName(), compose.getComponent().getClassName());
        // The compose screen gets the recipient id as a string plus a list of names.
        assertEquals("501", compose.getStringExtra("recipientId"));
        assertEquals("Asha Rao", compose.getStringArrayListExtra("recipientNames").get(0));

        // The "child of" line opens the parent's profile.
        profile.findViewById(R.id.tvStudentParentDetails).performClick();
        assertEquals("Ravi Rao", text(profile, R.id.tvProfileName));
    }

    @Test
    public void aTeacherSeesPhonesOnlyWhereAllowed() {
        // Adds privilege key "48" with value "VE" to teacher 401 and blanks the student's birth
        // date; both are put back at the end of the test.
        JsonObject rights = user("401").getAsJsonObject("privileges"), asha = user("501");
        rights.addProperty("48", "VE");
        asha.addProperty("userDateOfBirth", "");
        TestSupport.loginAs("teacher", "teach123");
        SearchUserActivity search = Robolectric.buildActivity(SearchUserActivity.class).setup().get();
        ListView list = search.findViewById(R.id.lvSearchUsers);
        assertTrue(TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 10000));
        ((EditText) search.findViewById(R.id.etSearchUser)).setText("ravi");
        list.performItemClick(null, 0, 0);
        UserProfile parent = Robolectric.buildActivity(UserProfile.class, shadowOf(search).getNextStartedActivity()).setup().get();
        // With these rights the parent's number is masked and tapping it shows the no-privilege
        // toast.
        assertEquals("**********", text(parent, R.id.tvMobileNumber));
        parent.findViewById(R.id.tvMobileNumber).performClick();
        assertEquals("Sorry you dont have privilege for this feature", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, parent.findViewById(R.id.ivEditProfileName).getVisibility());

        ((EditText) search.findViewById(R.id.etSearchUser)).setText("asha");
        list.performItemClick(null, 0, 0);
        UserProfile student = Robolectric.buildActivity(UserProfile.class, shadowOf(search).getNextStartedActivity()).setup().get();
        // The student's number is shown in clear for the same teacher.
        assertEquals("9876500501", text(student, R.id.tvMobileNumber));
        // allowed to edit the student, the teacher sets a first birth date; the linked parent is not his to edit
        assertEquals(View.VISIBLE, student.findViewById(R.id.rlEditAboutUser).getVisibility());
        student.findViewById(R.id.rlEditAboutUser).performClick();
        // With no birth date stored, tapping the field opens a DatePickerDialog.
        latestDialogView(R.id.tvDateOfBirth).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        // Tapping the parent line reloads this same activity with the parent's profile, where the
        // edit row is hidden.
        student.findViewById(R.id.tvStudentParentDetails).performClick();
        assertEquals(View.GONE, student.findViewById(R.id.rlEditAboutUser).getVisibility());
        rights.remove("48");
        asha.addProperty("userDateOfBirth", "17 Dec, 2013");
    }

    @Test
    public void pickersListTheSyncedPeopleAndADiaryIsCreatedOnce() {
        OthersFragment others = openOthers("admin", "admin123");
        // Waits until the four lists keyed with the "_301" suffix are cached in preferences, so
        // the pickers opened next have synced people to show.
        assertTrue(TestSupport.idleUntil(() -> AppUtils.sharedpreferences.contains("fetchUserClassSectionSubjectMapping_301")
                && AppUtils.sharedpreferences.contains("fetchParentChildMapping_301") && AppUtils.sharedpreferences.contains("fetchUserClassSectionMapping_301")
                && AppUtils.sharedpreferences.contains("fetchUsersListBySearch_301"), 10000));
        // Kept as a controller so it can be paused and resumed after the pickers have saved their
        // choices.
        ActivityController<CreateDiaryActivity> create = Robolectric.buildActivity(CreateDiaryActivity.class).setup();

        StudentParentActivity students = Robolectric.buildActivity(StudentParentActivity.class).setup().get();
        ExpandableListView studentList = students.findViewById(R.id.elStudentParentList);
        assertTrue(TestSupport.idleUntil(() -> studentList.getExpandableListAdapter() != null, 5000));
        ExpandableListAdapter adapter = studentList.getExpandableListAdapter();
        // One group whose child row pairs the student's and the parent's checkboxes.
        assertEquals(1, adapter.getGroupCount());
        View row = adapter.getChildView(0, 0, true, null, studentList);
        assertEquals("Asha Rao", ((CheckBox) row.findViewById(R.id.cbChildFirst)).getText().toString());
        assertEquals("Ravi Rao", ((CheckBox) row.findViewById(R.id.cbChildSecond)).getText().toString());
        row.findViewById(R.id.cbChildFirst).performClick();
        row.findViewById(R.id.cbChildSecond).performClick();
        // The tick item saves the choices to preferences; the count of 2 covers both the student
        // and the parent.
        shadowOf(students).clickMenuItem(R.id.actionTick);
        assertEquals("501", AppUtils.sharedpreferences.getString(AppPrivilegeConstants.CREATE_DIARY_SELECTED_STUDENT, ""));
        assertEquals("601", AppUtils.sharedpreferences.getString(AppPrivilegeConstants.CREATE_DIARY_SELECTED_PARENT, ""));
        assertEquals(2, AppUtils.sharedpreferences.getInt(AppPrivilegeConstants.CREATE_DIARY_SELECTED_STUDENT_COUNT, 0));

        TeacherListActivity teachers = Robolectric.buildActivity(TeacherListActivity.class).setup().get();
        ExpandableListView teacherList = teachers.findViewById(R.id.elStudentParentList);
        assertTrue(TestSupport.idleUntil(() -> teacherList.getExpandableListAdapter() != null, 5000));
        // The group view is built straight from the adapter, so no list layout is needed.
        View maths = teacherList.getExpandableListAdapter().getGroupView(0, true, null, teacherList);
        assertEquals("Maths", ((TextView) maths.findViewById(R.id.tvGroupName)).getText().toString());
        maths.findViewById(R.id.cbGroupFirst).performClick();
        shadowOf(teachers).clickMenuItem(R.id.actionTick);
        assertEquals("401", AppUtils.sharedpreferences.getString(AppPrivilegeConstants.CREATE_DIARY_SELECTED_TEACHER, ""));

        // Pause then resume makes the diary screen read back the saved selections, shown as "(2 "
        // in the students label.
        create.pause().resume();
        CreateDiaryActivity diary = create.get();
        assertTrue(((TextView) diary.findViewById(R.id.tvAddStudents)).getText().toString().contains("(2 "));
        ((EditText) diary.findViewById(R.id.etDiaryName)).setText("Class 5 - A");
        diary.findViewById(R.id.btnCreateDiary).performClick();
        assertTrue(TestSupport.idleUntil(() -> "A diary with this name already exists".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(diary.isFinishing());

        ((EditText) diary.findViewById(R.id.etDiaryName)).setText("Science club");
        diary.findViewById(R.id.btnCreateDiary).performClick();
        assertTrue(TestSupport.idleUntil(diary::isFinishing, 10000));
        JsonObject created = null;
        // Searches the server's diary array for the new name; the last match is kept.
        for (JsonElement e : server.data.getAsJsonObject("profile").getAsJsonArray("diaries")) {
            if ("Science club".equals(e.getAsJsonObject().get("groupName").getAsString())) {
                created = e.getAsJsonObject();
            }
        }
        assertNotNull(created);
        // Member ids are stored in the order student, parent, teacher.
        assertEquals("[\"501\",\"601\",\"401\"]", created.get("memberIds").toString());
        boolean local = false;
        // The new diary must also be in the local database for user 301.
        for (Group g : AppUtils.databaseHandler.getDiaryLists(301)) {
            local |= "Science club".equals(g.getGroupName());
        }
        assertTrue(local);
    }

    @Test
    public void selectedDiariesGoBackToTheCaller() {
        TestSupport.loginAs("admin", "admin123");
        // Resets the static selection list, which the screen reads and fills.
        AppUtils.selectedDiariesList = new ArrayList<>();
        SelectDiariesActivity select = Robolectric.buildActivity(SelectDiariesActivity.class).setup().get();
        RecyclerView rv = select.findViewById(R.id.rvDiaryList);
        assertTrue(TestSupport.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 4, 5000));
        // Measure and layout make the RecyclerView create view holders; without them
        // findViewHolderForAdapterPosition returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        assertEquals("School website", ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvDiaryName)).getText().toString());

        // A long press on the second row starts selection and shows Done.
        rv.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        assertEquals(View.VISIBLE, select.findViewById(R.id.tvDone).getVisibility());
        select.findViewById(R.id.tvDone).performClick();
        // Done writes ids and names into static lists for the caller and finishes.
        assertEquals(List.of("1"), AppUtils.selectedDiariesList);
        assertEquals(List.of("Class 5 - A"), AppUtils.selectedDiariesListNames);
        assertTrue(select.isFinishing());

        // Select all never picks the website diary.
        SelectDiariesActivity again = Robolectric.buildActivity(SelectDiariesActivity.class).setup().get();
        RecyclerView rv2 = again.findViewById(R.id.rvDiaryList);
        assertTrue(TestSupport.idleUntil(() -> rv2.getAdapter() != null, 5000));
        again.findViewById(R.id.cbSelecteAll).performClick();
        again.findViewById(R.id.tvDone).performClick();
        // With the website diary at position 0 left out, select all gives ids 1 to 3.
        assertEquals(List.of("1", "2", "3"), AppUtils.selectedDiariesList);
    }

    // ---- helpers

    private OthersFragment openOthers(String user, String password) {
        TestSupport.loginAs(user, password);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the main looper so the tab fragments are attached before they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof OthersFragment) {
                // Clears activities started so far, so later getNextStartedActivity calls see only
                // what the test triggers.
                shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
                return (OthersFragment) f;
            }
        }
        // Fails the test if no OthersFragment is attached.
        throw new AssertionError("no Others tab");
    }

    /** Opens the signed-in user's own profile from the account row of the Others tab. */
    private UserProfile ownProfile(String user, String password, String accountRow) {
        OthersFragment others = openOthers(user, password);
        ExpandableListView list = others.getView().findViewById(R.id.expListviewOthersFragment);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // The group is expanded first, because getFlatListPosition only maps children of expanded
        // groups.
        list.expandGroup(0);
        for (int c = 0; c < adapter.getChildrenCount(0); c++) {
            if (accountRow.equals(adapter.getChild(0, c))) {
                // Converts (group 0, child c) to a packed position and then to the list's flat
                // index, which is what performItemClick expects.
                list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, c)), c);
            }
        }
        // A one-slot array lets the lambda store the intent, since captured locals must be
        // effectively final.
        final Intent[] started = new Intent[1];
        assertTrue(TestSupport.idleUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5000));
        // ownProfile requires the Others tab to launch the profile with "fromOthers" true.
        assertTrue(started[0].getBooleanExtra("fromOthers", false));
        return Robolectric.buildActivity(UserProfile.class, started[0]).setup().get();
    }

    private static View latestDialogView(int id) {
        // Robolectric records the most recently shown dialog, which is the one the test just
        // opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.findViewById(id);
    }

    /** Types into a field of the open edit dialog and presses its submit button. */
    private static void submit(int fieldId, String value) {
        ((EditText) latestDialogView(fieldId)).setText(value);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs posted main-looper work so the click's effects are visible to the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads a TextView's current text as a String.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Linear search of the server's "users" array by the string userId; an absent id fails the
     * test with an AssertionError.
     */
    private JsonObject user(String id) {
        for (JsonElement e : server.data.getAsJsonArray("users")) {
            if (id.equals(e.getAsJsonObject().get("userId").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no user " + id);
    }
}
