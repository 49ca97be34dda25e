/*
 * Robolectric tests that drive the marks screens against the server from TestSupport.server():
 * listing and opening marksheets, the combined sheet's PDF, and the three teacher uploads (marks,
 * attendance, activity grades), each from filter screen to student list. Each test sets the
 * signed-in user in shared preferences with as(), opens a screen with open(), and waits with
 * TestSupport.idleUntil for asynchronous fetches to bind. It then follows the intent each screen
 * starts into the next one. Upload tests reopen the detail screen with the same intent to check
 * that the server returns what was sent. Tests that edit server.data put it back in a finally
 * block, so later tests see the original data.
 */
package com.peltavio.marksModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peltavio.R;
import com.peltavio.TestSupport;
import com.peltavio.marksModule.activities.ActivityGradeUploadFilterActivity;
import com.peltavio.marksModule.activities.AttendanceUploadFilterActivity;
import com.peltavio.marksModule.activities.MarkSheetDetails;
import com.peltavio.marksModule.activities.MarksSheetListingActivity;
import com.peltavio.marksModule.activities.MarksUploadFilterActivity;
import com.peltavio.marksModule.activities.StudentActivityGradesDetailActivity;
import com.peltavio.marksModule.activities.StudentAttendanceDetailActivity;
import com.peltavio.marksModule.activities.StudentMarksDetailActivity;
import com.peltavio.marksModule.documentViewer.MarksheetDocumentViewer;
import com.peltavio.server.StandInServer;
import com.peltavio.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** Marksheets, their PDF, and the teachers' uploads of marks, attendance and activity grades. */
@RunWith(RobolectricTestRunner.class)
public class MarksJobsTest {
    /**
     * Set before every test; tests read its baseUrl() and change its data to alter what it
     * answers.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        // AppUtils.sharedpreferences is a static the app reads the session from, so it is rebound
        // to the Robolectric application's preferences in every test.
        AppUtils.sharedpreferences = RuntimeEnvironment.getApplication().getSharedPreferences(AppUtils.USER_PREFERENCES, 0);
        // Clearing first drops any user left by an earlier test, and commit() writes
        // synchronously, so the values are in place before any screen is built.
        AppUtils.sharedpreferences.edit().clear().putString("schoolId", "1").putString("academicYearId", "1").commit();
    }

    /**
     * Switches the signed-in user type and id; call it before opening the screen that should see
     * that user.
     */
    private static void as(String typeId, String userId) {
        AppUtils.sharedpreferences.edit().putString("userTypeId", typeId).putString("userId", userId).commit();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so its layout is
     * inflated and attached when it is returned.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static ListView sheets(final MarksSheetListingActivity list) {
        // The listing is only usable once its fetch has set an adapter; the assert fails the test
        // if that takes more than 5 seconds.
        final ListView lv = (ListView) list.findViewById(R.id.lvMarksSheet);
        assertTrue(TestSupport.idleUntil(() -> lv.getAdapter() != null, 5000));
        return lv;
    }

    private static String row(ListView lv, int position, int id) {
        // Builds a fresh row view from the adapter rather than reading a laid-out child, so rows
        // can be read whether or not they are on screen.
        return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
    }

    /** The rows of a student list once the fetch has bound them. */
    private static RecyclerView students(final Activity screen) {
        final RecyclerView rv = (RecyclerView) screen.findViewById(R.id.rvStudentGrades);
        // Every student fetch in these tests returns three students; waiting for three laid-out
        // children also makes the rows readable by index in cell().
        assertTrue(TestSupport.idleUntil(() -> rv.getAdapter() != null && rv.getChildCount() == 3, 5000));
        return rv;
    }

    private static EditText cell(RecyclerView rv, int row, int id) {
        // The row index is a layout child position, which matches the adapter position here
        // because students() waited until all three rows were laid out.
        return (EditText) rv.getChildAt(row).findViewById(id);
    }

    /** Presses upload and waits for the screen to close with the given toast. */
    private static void upload(final Activity screen, String toast) {
        screen.findViewById(R.id.btnUploadGrades).performClick();
        // isFinishing turns true once the screen has finished, so a refused or hanging upload
        // fails the wait instead of reading a stale toast.
        assertTrue(TestSupport.idleUntil(screen::isFinishing, 5000));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static Intent next(Activity screen) {
        // Each call consumes the next started intent recorded by Robolectric, so a second call
        // returns the following start, or null if there was none.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    @Test
    public void parentSeesChildsPublishedSheetWithTotalsAndGrade() throws Exception {
        as("6", "601");
        // Links parent 601 to student 501 in the local database; without this link the listing
        // would have no child to show sheets for.
        AppUtils.databaseHandler.addParentChild(601, 501, "Ravi Rao", "Asha Rao", 101);
        MarksSheetListingActivity list = open(MarksSheetListingActivity.class, new Intent());
        ListView lv = sheets(list);
        // Term 2 has no marks yet and Unit test 3 is unpublished: Term 1, then the combined sheet.
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("Term 1", row(lv, 0, R.id.txtTestName));
        // 85.0% is the obtained total over the maximum, for example 255 of 300 marks: 255 / 300 =
        // 0.85.
        assertEquals("85.0%", row(lv, 0, R.id.txtPercentage));
        assertEquals("Annual (Term 1 + Term 2)", row(lv, 1, R.id.txtTestName));

        shadowOf(lv).performItemClick(0);
        Intent intent = next(list);
        assertEquals(MarkSheetDetails.class.getName(), intent.getComponent().getClassName());
        MarkSheetDetails sheet = open(MarkSheetDetails.class, intent);
        assertEquals("Sample Academy", text(sheet, R.id.tvSchoolName));
        assertEquals("Asha Rao", text(sheet, R.id.tvStudentName));
        assertEquals("Class 5-A", text(sheet, R.id.tvStudentDept));
        // A graded test: grade wording in the headers, the grade in place of the numbers.
        assertEquals("Grade obtained", text(sheet, R.id.tvMarksObtainedHeader));
        assertEquals("A2", text(sheet, R.id.tvPercentage));
        assertEquals("A2", text(sheet, R.id.tvTotalObtainedFooter));
        // Only the obtained side is replaced by the grade; the maximum total still shows as the
        // number 300.
        assertEquals("300", text(sheet, R.id.tvTotalMarksFooter));
        assertEquals("2", text(sheet, R.id.txtRank));
        assertEquals("Attendance: 58/62", text(sheet, R.id.txtAttendance));
        assertEquals("Remarks: Good progress in science.", text(sheet, R.id.tvRemarks));
        ListView subjects = (ListView) sheet.findViewById(R.id.recyclerView);
        assertEquals(4, subjects.getAdapter().getCount());
        assertEquals("A1", row(subjects, 0, R.id.tvMarksObtained));
        assertEquals("Art", row(subjects, 3, R.id.tvSubjectName));
        assertEquals("A", row(subjects, 3, R.id.tvMarksObtained));

        // Share goes out as a PNG through the FileProvider; the menu saves a JPG.
        sheet.findViewById(R.id.btnShare).performClick();
        Intent share = next(sheet);
        // The share may arrive wrapped in a chooser whose EXTRA_INTENT holds the ACTION_SEND, so
        // unwrapping it covers both forms.
        Intent sent = share.hasExtra(Intent.EXTRA_INTENT) ? (Intent) share.getParcelableExtra(Intent.EXTRA_INTENT) : share;
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The image must be passed as a content URI from the app's FileProvider authority rather
        // than as a file path.
        assertTrue(String.valueOf(sent.getParcelableExtra(Intent.EXTRA_STREAM)).startsWith("content://com.olivia.peltavio.fileprovider/"));
        // Calls the menu handler directly with a RoboMenuItem, so no options menu has to be
        // inflated or opened.
        sheet.onOptionsItemSelected(new RoboMenuItem(R.id.menuDownload));
        assertEquals("Image saved", ShadowToast.getTextOfLatestToast());
        // The saved name is built from the test name and the student name, so changing either
        // format breaks this path.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "PeltavioCRM/Images/result_Term 1_Asha Rao.jpg").length() > 0);
    }

    @Test
    public void combinedSheetOpensTheServersPdf() throws Exception {
        as("5", "501");
        MarksSheetListingActivity list = open(MarksSheetListingActivity.class, new Intent());
        ListView lv = sheets(list);
        // Position 1 is the combined sheet; its viewer is started after an asynchronous step, so
        // the test polls for the start rather than reading it at once.
        shadowOf(lv).performItemClick(1);
        // A one-element array lets the lambda keep the intent it finds, since locals captured by a
        // lambda must be effectively final.
        final Intent[] started = new Intent[1];
        assertTrue(TestSupport.idleUntil(() -> (started[0] = shadowOf(list).getNextStartedActivity()) != null, 5000));
        assertEquals(MarksheetDocumentViewer.class.getName(), started[0].getComponent().getClassName());
        assertTrue(started[0].getBooleanExtra("fromMarksheet", false));
        String url = started[0].getStringExtra("marksheetUrl");
        // The viewer gets a direct link to the server's PDF endpoint for user 501 and combined
        // test 7.
        assertEquals(server.baseUrl() + "Marks/marksheetPdf?userId=501&combinedTestId=7", url);
        URLConnection con = new URL(url).openConnection();
        assertEquals("application/pdf", con.getContentType());
        try (InputStream in = con.getInputStream()) {
            // ISO-8859-1 maps every byte to one char, so the binary PDF can be searched as text
            // without decoding failures.
            String pdf = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
            assertTrue(pdf.startsWith("%PDF") && pdf.contains("(Term 1: 255 / 300) Tj"));
        }
        MarksheetDocumentViewer viewer = open(MarksheetDocumentViewer.class, started[0]);
        // The viewer's WebView must load exactly the URL it was given.
        assertEquals(url, shadowOf((android.webkit.WebView) viewer.findViewById(R.id.wvDocument)).getLastLoadedUrl());
    }

    @Test
    public void teacherUploadsMarksAndTheNextFetchReturnsThem() {
        as("4", "401");
        MarksUploadFilterActivity filter = open(MarksUploadFilterActivity.class, new Intent());
        final Spinner subjects = (Spinner) filter.findViewById(R.id.spnSubjectName);
        assertTrue(TestSupport.idleUntil(() -> subjects.getAdapter() != null && subjects.getAdapter().getCount() == 3, 5000));
        ((Spinner) filter.findViewById(R.id.spnTestHeadName)).setSelection(1);
        TestSupport.idleUntil(() -> false, 100);
        subjects.setSelection(1);
        filter.findViewById(R.id.btnFetchStudents).performClick();
        // Spinner position 1 for test head and subject maps to test head id 2 and class-subject id
        // 1002 in the started intent.
        Intent intent = next(filter);
        assertEquals(101, intent.getLongExtra("selectedClassSectionId", 0));
        assertEquals(2, intent.getLongExtra("selectedTestHeadId", 0));
        assertEquals(1002, intent.getLongExtra("selectedCSSId", 0));

        StudentMarksDetailActivity marks = open(StudentMarksDetailActivity.class, intent);
        RecyclerView rv = students(marks);
        // Row 1 starts empty, so the 67 seen after reopening can only have come from this upload.
        assertEquals("", cell(rv, 1, R.id.etFirstValue).getText().toString());
        cell(rv, 1, R.id.etFirstValue).setText("67");
        cell(rv, 2, R.id.etFirstValue).setText("74");
        upload(marks, "Marks upload successful");

        // A new detail screen with the same intent fetches again from the server; row 0 was not
        // edited and stays empty.
        RecyclerView again = students(open(StudentMarksDetailActivity.class, intent));
        assertEquals("", cell(again, 0, R.id.etFirstValue).getText().toString());
        assertEquals("67", cell(again, 1, R.id.etFirstValue).getText().toString());
        assertEquals("74", cell(again, 2, R.id.etFirstValue).getText().toString());
    }

    @Test
    public void teacherUploadsAttendanceAndTheNextFetchReturnsIt() {
        as("4", "401");
        AttendanceUploadFilterActivity filter = open(AttendanceUploadFilterActivity.class, new Intent());
        assertEquals("Upload attendance", filter.getSupportActionBar().getTitle().toString());
        // the screen paints its action bar white, so its theme must draw the title dark
        ArrayList<View> title = new ArrayList<>();
        filter.findViewById(R.id.action_bar).findViewsWithText(title, "Upload attendance", View.FIND_VIEWS_WITH_TEXT);
        // Color.luminance below 0.5 means the title color is closer to black than to white.
        assertTrue(Color.luminance(((TextView) title.get(0)).getCurrentTextColor()) < 0.5f);
        final Spinner testHeads = (Spinner) filter.findViewById(R.id.spnTestHeadName);
        // Three test heads are loaded, and fetch is pressed with the default selection, which the
        // intent shows as test head 1.
        assertTrue(TestSupport.idleUntil(() -> testHeads.getAdapter() != null && testHeads.getAdapter().getCount() == 3, 5000));
        filter.findViewById(R.id.btnFetchStudents).performClick();
        Intent intent = next(filter);
        assertEquals(101, intent.getLongExtra("selectedClassSectionId", 0));
        assertEquals(1, intent.getLongExtra("selectedTestHeadId", 0));

        StudentAttendanceDetailActivity attendance = open(StudentAttendanceDetailActivity.class, intent);
        RecyclerView rv = students(attendance);
        // Attendance rows carry two values each, both filled in from the server when the list
        // loads.
        assertEquals("58", cell(rv, 0, R.id.etFirstValue).getText().toString());
        assertEquals("62", cell(rv, 0, R.id.etSecondValue).getText().toString());
        cell(rv, 1, R.id.etFirstValue).setText("60");
        cell(rv, 1, R.id.etSecondValue).setText("62");
        upload(attendance, "Attendance upload successful");

        RecyclerView again = students(open(StudentAttendanceDetailActivity.class, intent));
        assertEquals("60", cell(again, 1, R.id.etFirstValue).getText().toString());
        assertEquals("62", cell(again, 1, R.id.etSecondValue).getText().toString());
        // Row 0 was left unedited, so it keeps its earlier value after the upload.
        assertEquals("58", cell(again, 0, R.id.etFirstValue).getText().toString());
    }

    @Test
    public void teacherUploadsActivityGradesAndTheNextFetchReturnsThem() {
        as("3", "301");
        ActivityGradeUploadFilterActivity filter = open(ActivityGradeUploadFilterActivity.class, new Intent());
        final Spinner activities = (Spinner) filter.findViewById(R.id.spnActivityName);
        // Two entries in the activity spinner; position 1 leads to activity id 2 in the started
        // intent.
        assertTrue(TestSupport.idleUntil(() -> activities.getAdapter() != null && activities.getAdapter().getCount() == 2, 5000));
        activities.setSelection(1);
        filter.findViewById(R.id.btnFetchStudents).performClick();
        Intent intent = next(filter);
        assertEquals(StudentActivityGradesDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(101, intent.getLongExtra("selectedClassSectionId", 0));
        assertEquals(1, intent.getLongExtra("selectedTestHeadId", 0));
        assertEquals(2, intent.getLongExtra("selectedActivityId", 0));

        StudentActivityGradesDetailActivity grades = open(StudentActivityGradesDetailActivity.class, intent);
        RecyclerView rv = students(grades);
        // Grade rows use only the first field; the second is hidden.
        assertEquals(View.GONE, cell(rv, 0, R.id.etSecondValue).getVisibility());
        cell(rv, 2, R.id.etFirstValue).setText("B");
        upload(grades, "Grade upload successful");

        RecyclerView again = students(open(StudentActivityGradesDetailActivity.class, intent));
        assertEquals("B", cell(again, 2, R.id.etFirstValue).getText().toString());
    }

    @Test
    public void emptyResultsShowTheirMessages() {
        // A student has no classes to upload for: the filter says so and closes.
        as("5", "501");
        MarksUploadFilterActivity filter = open(MarksUploadFilterActivity.class, new Intent());
        // With nothing to upload, the filter finishes itself; the toast is read only after it has
        // finished.
        assertTrue(TestSupport.idleUntil(filter::isFinishing, 5000));
        assertEquals("No Tests found.", ShadowToast.getTextOfLatestToast());
        ActivityGradeUploadFilterActivity activityFilter = open(ActivityGradeUploadFilterActivity.class, new Intent());
        // The activity-grade filter closes the same way for this user; its toast is not checked.
        assertTrue(TestSupport.idleUntil(activityFilter::isFinishing, 5000));
        // fetch pressed with no test heads loaded
        AttendanceUploadFilterActivity attendanceFilter = open(AttendanceUploadFilterActivity.class, new Intent());
        attendanceFilter.findViewById(R.id.btnFetchStudents).performClick();
        assertEquals(attendanceFilter.getString(R.string.select_test_head), ShadowToast.getTextOfLatestToast());

        // The student list of a screen opened without upload rights shows the server's message.
        StudentAttendanceDetailActivity attendance = open(StudentAttendanceDetailActivity.class,
                new Intent().putExtra("selectedClassSectionId", 101L).putExtra("selectedTestHeadId", 1L));
        // The refusal arrives asynchronously, so the toast is polled; afterwards the upload button
        // is hidden.
        assertTrue(TestSupport.idleUntil(() -> "You cannot upload for this class.".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(View.GONE, attendance.findViewById(R.id.btnUploadGrades).getVisibility());

        // A user without marksheets sees the server's message in place of the list.
        as("5", "999");
        final MarksSheetListingActivity list = open(MarksSheetListingActivity.class, new Intent());
        // User 999 has no marksheets, so the listing shows the server's message in txtNoDataFound
        // instead of rows.
        assertTrue(TestSupport.idleUntil(() -> list.findViewById(R.id.txtNoDataFound).getVisibility() == View.VISIBLE, 5000));
        assertEquals("No marksheet found for this user.", text(list, R.id.txtNoDataFound));
    }

    @Test
    public void classWithoutSectionsOrSubjectsOpensNothing() {
        as("4", "401");
        // This is the array the server answers from, so the two added classes show up in the next
        // class spinner.
        JsonArray classes = server.data.getAsJsonObject("marks").getAsJsonArray("classes");
        // Class 6 has an empty section list and Class 7 one section; neither entry carries any
        // subject, and the null start checks below rely on that.
        classes.add(new JsonParser().parse("{id: 11, name: 'Class 6', sections: []}"));
        classes.add(new JsonParser().parse("{id: 12, name: 'Class 7', sections: [{id: 121, name: 'B'}]}"));
        try {
            AttendanceUploadFilterActivity a = open(AttendanceUploadFilterActivity.class, new Intent());
            final Spinner heads = (Spinner) a.findViewById(R.id.spnTestHeadName);
            assertTrue(TestSupport.idleUntil(() -> heads.getAdapter() != null && heads.getAdapter().getCount() == 3, 5000));
            ((Spinner) a.findViewById(R.id.spnClassName)).setSelection(1);
            // The idle lets the class change update the dependent spinners before fetch is
            // pressed.
            TestSupport.idleUntil(() -> false, 100);
            a.findViewById(R.id.btnFetchStudents).performClick();
            // No activity may start when the chosen class lacks a section or subject.
            assertEquals(null, shadowOf(a).getNextStartedActivity());
            MarksUploadFilterActivity m = open(MarksUploadFilterActivity.class, new Intent());
            final Spinner subjects = (Spinner) m.findViewById(R.id.spnSubjectName);
            assertTrue(TestSupport.idleUntil(() -> subjects.getAdapter() != null && subjects.getAdapter().getCount() == 3, 5000));
            // Positions 1 and 2 are the two added classes, after the one class already at position
            // 0.
            for (int c = 1; c < 3; c++) {
                ((Spinner) m.findViewById(R.id.spnClassName)).setSelection(c);
                TestSupport.idleUntil(() -> false, 100);
                m.findViewById(R.id.btnFetchStudents).performClick();
                assertEquals(null, shadowOf(m).getNextStartedActivity());
            }
        } finally {
            // The higher index is removed first so that index 1 still points at the other added
            // class.
            classes.remove(2);
            classes.remove(1);
        }
    }

    /** Uploads with the server's store gone, so it answers an HTTP error: the screen stays with its entries. */
    private void refusedUpload(Class<? extends Activity> screen, String store, int error) {
        // All three extras are set, so the same intent serves both the attendance and the grade
        // screens.
        final Activity s = open(screen, new Intent().putExtra("selectedClassSectionId", 101L).putExtra("selectedTestHeadId", 1L).putExtra("selectedActivityId", 2L));
        // Waits for the rows before removing the store, so the fetch itself still succeeds and
        // only the upload meets the error.
        students(s);
        JsonObject m = server.data.getAsJsonObject("marks");
        // remove returns the removed element, which the finally block puts back unchanged.
        JsonElement kept = m.remove(store);
        try {
            s.findViewById(R.id.btnUploadGrades).performClick();
            // The error string is resolved through the screen, so the check follows the app's
            // current text.
            assertTrue(TestSupport.idleUntil(() -> s.getString(error).equals(ShadowToast.getTextOfLatestToast()), 5000));
            // The screen must stay open so the teacher's entries are not lost.
            assertTrue(!s.isFinishing());
        } finally {
            m.add(store, kept);
        }
    }

    @Test
    public void uploadAnsweredWithAnHttpErrorKeepsTheScreen() {
        as("4", "401");
        // "attendance" and "grades" are the keys under "marks" that the two uploads need.
        refusedUpload(StudentAttendanceDetailActivity.class, "attendance", R.string.attendance_upload_error);
        refusedUpload(StudentActivityGradesDetailActivity.class, "grades", R.string.grade_upload_error);
    }

    @Test
    public void upArrowGoesToTheParentScreen() {
        as("4", "401");
        // AppCompat takes Up to the manifest's parent activity.
        assertEquals("com.peltavio.activities.MainActivity", open(AttendanceUploadFilterActivity.class, new Intent())
                .getSupportParentActivityIntent().getComponent().getClassName());
        // Detail screens are opened with an empty intent because only their parent intent is read
        // here, not their lists.
        assertEquals(AttendanceUploadFilterActivity.class.getName(), open(StudentAttendanceDetailActivity.class, new Intent())
                .getSupportParentActivityIntent().getComponent().getClassName());
        assertEquals(ActivityGradeUploadFilterActivity.class.getName(), open(StudentActivityGradesDetailActivity.class, new Intent())
                .getSupportParentActivityIntent().getComponent().getClassName());
    }
}
