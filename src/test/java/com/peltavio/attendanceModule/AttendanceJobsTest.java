/*
 * Tests the attendance report and marking screens under Robolectric. setUp seeds school, academic
 * year, class and section in preferences, and as adds the user type, the user id and a fixed
 * childId. Report screens are reached either through their range screens, by calling onDateSet
 * directly and pressing submit, or by intents from reportIntent that carry the same extras. Tests
 * read the counts, lists and toasts the screens show. Where screens write, tests also read the
 * server's attendance data, such as reminders and stored group marks.
 */
package com.peltavio.attendanceModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.peltavio.R;
import com.peltavio.TestSupport;
import com.peltavio.attendanceModule.advanceAttendance.activities.AdvanceAttendanceTabLayout;
import com.peltavio.attendanceModule.advanceAttendanceReport.activities.AdvanceAttendanceReportActivity;
import com.peltavio.attendanceModule.normalAttendance.activities.AttendanceTabLayout;
import com.peltavio.attendanceModule.advanceAttendanceReport.activities.ParentAdvanceAttendanceReport;
import com.peltavio.attendanceModule.normalAttendance.individualAttendenceReport.activitys.AttendenceReportDashBoardActivity;
import com.peltavio.attendanceModule.normalAttendanceReport.activities.NormalAttendanceReportActivity;
import com.peltavio.attendanceModule.normalAttendanceReport.activities.ParentAttendanceReport;
import com.peltavio.groupAttendance.GroupAttendanceTabLayout;
import com.peltavio.groupAttendance.takeGroupAttendance.fragments.TakeGroupAttendanceFragment;
import com.peltavio.server.StandInServer;
import com.peltavio.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The attendance jobs through their screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceJobsTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "com.peltavio.com.squareup.picasso");
        Context context = RuntimeEnvironment.getApplication();
        AppUtils.sharedpreferences = context.getSharedPreferences(AppUtils.USER_PREFERENCES, 0);
        // classSectionId is stored with putInt, so it has to be read back as an int. The other
        // values are strings.
        AppUtils.sharedpreferences.edit().clear().putString("schoolId", "1").putString("academicYearId", "1")
                .putString("classId", "10").putInt("classSectionId", 101).commit();
    }

    /**
     * childId is always 501, whatever user is set. The parent screens pick it up as the student.
     */
    private static void as(String typeId, String userId) {
        AppUtils.sharedpreferences.edit().putString("userTypeId", typeId).putString("userId", userId).putString("childId", "501").commit();
    }

    /**
     * Class 10, section 101 and subject 1001 match the values setUp stores. Dates use the unpadded
     * year/month/day form that the range screens produce.
     */
    private static Intent reportIntent(Class<?> screen, String start, String end) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("selectedClassId", 10)
                .putExtra("classSectionId", 101).putExtra("selectedclassSectionSubjectId", 1001).putExtra("selectedClassName", "Class 5")
                .putExtra("selectedSectionName", "A").putExtra("selectedSubjectName", "Maths").putExtra("startDate", start).putExtra("endDate", end);
    }

    /**
     * Throws if the view is missing or is not a TextView.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the dashboard the way the range screens start it and waits for the pie page. */
    private static AttendenceReportDashBoardActivity dashboard(Intent intent) {
        // tvPresent fills only after the server replies, so the wait needs the view and non-empty
        // text.
        final AttendenceReportDashBoardActivity dash = Robolectric.buildActivity(AttendenceReportDashBoardActivity.class, intent).setup().get();
        assertTrue(TestSupport.idleUntil(() -> dash.findViewById(R.id.tvPresent) != null
                && text(dash, R.id.tvPresent).length() > 0, 5000));
        return dash;
    }

    @Test
    public void parentPicksRangeAndSeesChildsCounts() {
        as("6", "601");
        ParentAttendanceReport screen = Robolectric.buildActivity(ParentAttendanceReport.class).setup().get();
        // Picker months are zero-based, so month 0 is shown as 1. Days are not zero-padded.
        screen.onDateSet(null, 2024, 0, 8, 2024, 0, 12);
        assertEquals("2024/1/8-2024/1/12", text(screen, R.id.tvAttendenceReportDate));
        screen.findViewById(R.id.btnSubmit).performClick();
        // For a parent, the dashboard's studentId is the childId from preferences, not the
        // parent's user id.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("501", next.getStringExtra("studentId"));
        AttendenceReportDashBoardActivity dash = dashboard(next);
        // The counts add up: 3 present + 1 late + 1 absent = 5 days.
        assertEquals("Present: 3", text(dash, R.id.tvPresent));
        assertEquals("Late: 1", text(dash, R.id.tvLate));
        assertEquals("Absent: 1", text(dash, R.id.tvAvbesnt));
        assertEquals("Number of days: 5", text(dash, R.id.tvNoOfDays));
        // The pager has two pages, and the day list has one row for each of the 5 days.
        assertEquals(2, ((ViewPager) dash.findViewById(R.id.dashboardViewpager)).getAdapter().getCount());
        assertEquals(5, ((RecyclerView) dash.findViewById(R.id.rvStudentStatusList)).getAdapter().getItemCount());
    }

    @Test
    public void studentAdvanceRangeReportsOwnDays() {
        as("5", "503");
        ParentAdvanceAttendanceReport screen = Robolectric.buildActivity(ParentAdvanceAttendanceReport.class).setup().get();
        // With no range picked, submit only shows a toast and starts nothing.
        screen.findViewById(R.id.btnSubmit).performClick();
        assertEquals(screen.getString(R.string.please_select_date), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        screen.onDateSet(null, 2024, 0, 8, 2024, 0, 12);
        screen.findViewById(R.id.btnSubmit).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // A student's own userId, 503, is sent rather than childId 501.
        assertEquals("503", next.getStringExtra("studentId"));
        AttendenceReportDashBoardActivity dash = dashboard(next);
        // The counts add up: 2 present + 2 absent + 1 not captured = 5 days.
        assertEquals("Present: 2", text(dash, R.id.tvPresent));
        assertEquals("Absent: 2", text(dash, R.id.tvAvbesnt));
        assertEquals("Not captured: 1", text(dash, R.id.tvUnspecified));
    }

    @Test
    public void rangeRulesOfTheParentScreens() {
        as("6", "601");
        ParentAttendanceReport screen = Robolectric.buildActivity(ParentAttendanceReport.class).setup().get();
        // nothing picked yet
        screen.findViewById(R.id.btnSubmit).performClick();
        assertEquals(screen.getString(R.string.please_select_date), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        // a range ending after today is refused
        screen.onDateSet(null, 2024, 0, 8, 2999, 0, 12);
        assertEquals(screen.getString(R.string.selected_date_cannot_be_after_current_date), ShadowToast.getTextOfLatestToast());
        // the dashboard without a student only says so
        Robolectric.buildActivity(AttendenceReportDashBoardActivity.class, new Intent().putExtra("studentId", "")).setup();
        assertEquals(screen.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        // a student the school does not know: the server's message
        Robolectric.buildActivity(AttendenceReportDashBoardActivity.class, new Intent().putExtra("studentId", "999").putExtra("classId", 10)
                .putExtra("classSectionId", 101).putExtra("startDate", "2024/1/8").putExtra("endDate", "2024/1/12")).setup();
        assertTrue(TestSupport.idleUntil(() -> "No such student".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void teacherClassReportListsSectionAndRemindsSelected() {
        as("4", "401");
        final NormalAttendanceReportActivity screen = Robolectric.buildActivity(NormalAttendanceReportActivity.class,
                reportIntent(NormalAttendanceReportActivity.class, "2024/1/8", "2024/1/12")).setup().get();
        final RecyclerView list = screen.findViewById(R.id.rvStudentList);
        // The section holds three students.
        assertTrue(TestSupport.idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 3, 5000));
        assertEquals("Class 5 A", text(screen, R.id.tvClassSection));
        // Selecting one row shows the reminder button.
        list.getChildAt(0).findViewById(R.id.ivSelect).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnSendReminder).getVisibility());
        JsonArray reminders = server.data.getAsJsonObject("attendance").getAsJsonArray("reminders");
        int before = reminders.size();
        screen.findViewById(R.id.btnSendReminder).performClick();
        assertTrue(TestSupport.idleUntil(() -> "Reminder sent to 1 students".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(before + 1, reminders.size());
        // Asha: 3 present + 1 late of 5 days
        assertEquals(80.0, reminders.get(before).getAsJsonObject().get("percentage").getAsDouble(), 0.001);
        // The period is stored in the same form as the range text the screens show.
        assertEquals("2024/1/8-2024/1/12", reminders.get(before).getAsJsonObject().get("period").getAsString());
        // After sending, the selection is cleared and the button is hidden again.
        assertEquals(View.GONE, screen.findViewById(R.id.btnSendReminder).getVisibility());
        // a row opens that student's dashboard
        list.getChildAt(1).performClick();
        // The second row opens the dashboard for student 502.
        assertEquals("502", shadowOf(screen).getNextStartedActivity().getStringExtra("studentId"));
    }

    @Test
    public void staffPickClassSectionSubjectAndRangeToOpenTheReports() {
        as("4", "401");
        // AdvanceAttendanceTabLayout extends AttendanceTabLayout, so one loop drives both screens
        // through the same views.
        for (Class<? extends AttendanceTabLayout> screenClass : java.util.Arrays.asList(AttendanceTabLayout.class, AdvanceAttendanceTabLayout.class)) {
            final AttendanceTabLayout screen = Robolectric.buildActivity(screenClass).setup().get();
            final android.widget.Spinner sections = screen.findViewById(R.id.spSection);
            final android.widget.Spinner subjects = screen.findViewById(R.id.spSubject);
            // The section and subject spinners fill from the server, so both adapters are awaited.
            assertTrue(TestSupport.idleUntil(() -> sections.getAdapter() != null && subjects.getAdapter() != null, 5000));
            screen.findViewById(R.id.btnShowReport).performClick();
            assertEquals(screen.getString(R.string.please_select_date), ShadowToast.getTextOfLatestToast());
            screen.onDateSet(null, 2024, 0, 8, 2024, 0, 12);
            screen.findViewById(R.id.btnShowReport).performClick();
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(10, next.getIntExtra("selectedClassId", 0));
            assertEquals(101, next.getIntExtra("classSectionId", 0));
            assertEquals("2024/1/12", next.getStringExtra("endDate"));
            // Only the by-subject screen passes subject 1001. The other leaves the extra out, so
            // the default 0 is read.
            boolean bySubject = screenClass == AdvanceAttendanceTabLayout.class;
            assertEquals((bySubject ? AdvanceAttendanceReportActivity.class : NormalAttendanceReportActivity.class).getName(), next.getComponent().getClassName());
            assertEquals(bySubject ? 1001 : 0, next.getIntExtra("selectedclassSectionSubjectId", 0));
        }
    }

    @Test
    public void classReportWithNoDataShowsItsMessage() {
        as("4", "401");
        final NormalAttendanceReportActivity screen = Robolectric.buildActivity(NormalAttendanceReportActivity.class,
                reportIntent(NormalAttendanceReportActivity.class, "2023/1/2", "2023/1/6")).setup().get();
        // A range with no records shows the message and hides the list.
        assertTrue(TestSupport.idleUntil(() -> screen.findViewById(R.id.tvNoAttendance).getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, screen.findViewById(R.id.rvStudentList).getVisibility());
        screen.findViewById(R.id.cbSelecteAll).performClick();
        // Select-all over an empty list does not show the reminder button.
        assertEquals(View.GONE, screen.findViewById(R.id.btnSendReminder).getVisibility());
    }

    @Test
    public void rollsOfLettersOnlySortWithoutCrash() {
        as("4", "401");
        // Gives the third student a letter as roll number. The finally block puts "3" back even
        // when an assertion fails.
        com.google.gson.JsonObject st = server.data.getAsJsonObject("attendance").getAsJsonArray("students").get(2).getAsJsonObject();
        st.addProperty("classRollNo", "C");
        try {
            for (Class<? extends android.app.Activity> c : java.util.Arrays.asList(NormalAttendanceReportActivity.class, AdvanceAttendanceReportActivity.class)) {
                android.app.Activity screen = Robolectric.buildActivity(c, reportIntent(c, "2024/1/8", "2024/1/12")).setup().get();
                final RecyclerView list = screen.findViewById(R.id.rvStudentList);
                assertTrue(TestSupport.idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 3, 5000));
                // one tap sorts by name, the other by roll
                screen.findViewById(R.id.tvSort).performClick();
                screen.findViewById(R.id.tvSort).performClick();
            }
        } finally {
            st.addProperty("classRollNo", "3");
        }
    }

    @Test
    public void subjectReportListsSectionForTheSubject() {
        as("4", "401");
        final AdvanceAttendanceReportActivity screen = Robolectric.buildActivity(AdvanceAttendanceReportActivity.class,
                reportIntent(AdvanceAttendanceReportActivity.class, "2024/1/8", "2024/1/12")).setup().get();
        final RecyclerView list = screen.findViewById(R.id.rvStudentList);
        assertTrue(TestSupport.idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 3, 5000));
        // The subject name is appended after a hyphen.
        assertEquals("Class 5 A-Maths", text(screen, R.id.tvClassSection));
        TextView first = list.getChildAt(0).findViewById(R.id.tvCounts);
        // The message argument prints the actual text if the check fails.
        assertTrue(first.getText().toString(), first.getText().toString().contains("Absent: 1"));
        list.getChildAt(2).performClick();
        // The third row opens the dashboard for student 503.
        assertEquals("503", shadowOf(screen).getNextStartedActivity().getStringExtra("studentId"));
    }

    @Test
    public void takenGroupAttendanceIsStoredAndShowsOnNextFetch() {
        as("4", "401");
        GroupAttendanceTabLayout host = Robolectric.buildActivity(GroupAttendanceTabLayout.class).setup().get();
        // After setup, the marking fragment sits in the container.
        TakeGroupAttendanceFragment fragment = (TakeGroupAttendanceFragment) host.getSupportFragmentManager().findFragmentById(R.id.groupAttendanceContainer);
        final RecyclerView list = fragment.getView().findViewById(R.id.rvGroupStudents);
        // Two students are expected in the group list.
        assertTrue(TestSupport.idleUntil(() -> list.getChildCount() == 2, 5000));
        View asha = list.getChildAt(0);
        // The count is the number followed by the groups string resource.
        assertEquals("2 " + host.getString(R.string.groups), ((TextView) asha.findViewById(R.id.tvGroupCount)).getText().toString());
        // Tapping the student-level mark marks that student's periods too, as the first period's
        // selection shows.
        asha.findViewById(R.id.tvPresent).performClick();
        // The condition never holds, so this idles 100 ms to let the list rebind. The result is
        // ignored.
        TestSupport.idleUntil(() -> false, 100);
        // Row views are looked up again after the rebind instead of reusing earlier references.
        RecyclerView periods = list.getChildAt(0).findViewById(R.id.nsrPeriodList);
        assertTrue(periods.getChildAt(0).findViewById(R.id.tvPresent).isSelected());
        // The second student is first marked late for everything, then only the second period is
        // changed to absent.
        list.getChildAt(1).findViewById(R.id.tvLate).performClick();
        TestSupport.idleUntil(() -> false, 100);
        ((RecyclerView) list.getChildAt(1).findViewById(R.id.nsrPeriodList)).getChildAt(1).findViewById(R.id.tvAbsent).performClick();
        fragment.getView().findViewById(R.id.btnSubmitAttendance).performClick();
        // The toast reports how many period marks the server saved.
        assertTrue(TestSupport.idleUntil(() -> "Attendance saved for 4 periods".equals(ShadowToast.getTextOfLatestToast()), 5000));

        // a fresh screen fetches the stored marks
        TakeGroupAttendanceFragment again = new TakeGroupAttendanceFragment();
        // commitNow attaches the new fragment synchronously, so its view exists on the next line
        // and it fetches the marks again.
        host.getSupportFragmentManager().beginTransaction().replace(R.id.groupAttendanceContainer, again).commitNow();
        final RecyclerView list2 = again.getView().findViewById(R.id.rvGroupStudents);
        assertTrue(TestSupport.idleUntil(() -> list2.getChildCount() == 2, 5000));
        assertTrue(list2.getChildAt(0).findViewById(R.id.tvPresent).isSelected());
        RecyclerView bilal = list2.getChildAt(1).findViewById(R.id.nsrPeriodList);
        // Marks are stored per period, so the mixed values come back as set.
        assertTrue(bilal.getChildAt(0).findViewById(R.id.tvLate).isSelected());
        assertTrue(bilal.getChildAt(1).findViewById(R.id.tvAbsent).isSelected());
        // mixed marks leave the student's own mark empty
        assertTrue(!list2.getChildAt(1).findViewById(R.id.tvLate).isSelected());
    }
}
