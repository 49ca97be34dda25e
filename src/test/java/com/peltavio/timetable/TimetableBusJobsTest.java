/*
 * Robolectric tests check the timetable screen for teacher, parent and admin users and the bus
 * group member list against TestSupport's StandInServer. Instead of logging in, each test writes
 * the user's type, id and class section straight into preferences through as(), on top of the
 * school and year ids set in setUp. Timetable checks build today's expected page from the server's
 * timetable JSON in expectedToday and compare it with the pager page NewTimeTableActivity renders
 * in shownToday. Tests that change server data put it back in finally blocks.
 */
package com.peltavio.timetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peltavio.R;
import com.peltavio.TestSupport;
import com.peltavio.adminApproval.MessageApproval.models.DefaultResponse;
import com.peltavio.busTrack.activity.BusTrackActivity;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.server.StandInServer;
import com.peltavio.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The timetable for each role and the bus group's members, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TimetableBusJobsTest {
    /** Monday is page 0; Sunday falls back to the first page. */
    private static final int TODAY_INDEX = Math.max(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 2, 0);
    /**
     * The tests read and temporarily change this server's data in place.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        // Points AppUtils at the app's own preferences file and clears it, so no user from an
        // earlier test remains; commit writes before the next screen reads.
        AppUtils.sharedpreferences = RuntimeEnvironment.getApplication().getSharedPreferences(AppUtils.USER_PREFERENCES, 0);
        AppUtils.sharedpreferences.edit().clear().putString("schoolId", "1").putString("academicYearId", "1").commit();
    }

    /**
     * commit makes the values readable by the activity built right after.
     */
    private static void as(String typeId, String userId, int classSectionId) {
        AppUtils.sharedpreferences.edit().putString("userTypeId", typeId).putString("userId", userId)
                .putInt("classSectionId", classSectionId).commit();
    }

    /** What the week must show today, from the school data: "subject/detail" per period ("Free/" when none). */
    private List<String> expectedToday(String key, String id, boolean teacherView) {
        // The result starts with today's day name, then one "subject/detail" string per period in
        // period order.
        JsonObject tt = server.data.getAsJsonObject("timetable");
        String day = tt.getAsJsonArray("days").get(TODAY_INDEX).getAsString();
        List<String> rows = new ArrayList<>();
        rows.add(day);
        for (JsonElement p : tt.getAsJsonArray("periods")) {
            String row = "Free/";
            for (JsonElement e : tt.getAsJsonArray("slots")) {
                JsonObject slot = e.getAsJsonObject();
                // The last slot matching the key, day and period wins; a period without one stays
                // "Free/".
                if (slot.get(key).getAsString().equals(id) && slot.get("day").getAsString().equals(day)
                        && slot.get("periodId").equals(p.getAsJsonObject().get("periodId"))) {
                    // Teachers see the class section name looked up by the slot's classSectionId;
                    // other views see the teacher's name.
                    row = slot.get("subjectName").getAsString() + "/" + (teacherView
                            ? tt.getAsJsonObject("classSections").get(slot.get("classSectionId").getAsString()).getAsString()
                            : slot.get("teacherName").getAsString());
                }
            }
            rows.add(row);
        }
        return rows;
    }

    /** Opens the timetable, waits for the week and reads today's page: day, then "subject/detail" rows. */
    private static List<String> shownToday(Intent intent, String today) {
        NewTimeTableActivity screen = Robolectric.buildActivity(NewTimeTableActivity.class, intent).setup().get();
        final ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpagerTimeTable);
        assertTrue(TestSupport.idleUntil(() -> pager.getAdapter() != null, 5000));
        // The period column lists four items.
        assertEquals(4, ((RecyclerView) screen.findViewById(R.id.rvPeriodTimetable)).getAdapter().getItemCount());
        // TODAY_INDEX is Math.max(DAY_OF_WEEK - 2, 0): Wednesday (4) gives page 2, Saturday (7)
        // gives 5.
        assertEquals(TODAY_INDEX, pager.getCurrentItem());
        View page = null;
        // The pager only holds the pages it has created, so today's page is found by its title
        // rather than by child index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (today.equals(((TextView) pager.getChildAt(i).findViewById(R.id.tvDayOfWeek)).getText().toString())) {
                page = pager.getChildAt(i);
            }
        }
        List<String> rows = new ArrayList<>();
        rows.add(((TextView) page.findViewById(R.id.tvDayOfWeek)).getText().toString());
        RecyclerView subjects = (RecyclerView) page.findViewById(R.id.rvSubject);
        RecyclerView.Adapter adapter = subjects.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each item is bound into a fresh holder, so every row is read without laying out the
            // RecyclerView.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(subjects, 0);
            adapter.bindViewHolder(holder, i);
            rows.add(((TextView) holder.itemView.findViewById(R.id.tvSubjectName)).getText() + "/"
                    + ((TextView) holder.itemView.findViewById(R.id.tvSubjectDetail)).getText());
        }
        return rows;
    }

    private void check(Intent intent, String key, String id, boolean teacherView) {
        List<String> expected = expectedToday(key, id, teacherView);
        // The expected list's first entry, the day name, picks the page to read.
        assertEquals(expected, shownToday(intent, expected.get(0)));
    }

    @Test
    public void teacherAndParentSeeTodaysPeriods() {
        // Teacher 401 has no class section; its slots are matched by teacherId and shown with
        // class names.
        as("4", "401", 0);
        check(new Intent(RuntimeEnvironment.getApplication(), NewTimeTableActivity.class), "teacherId", "401", true);
        // Parent 601 sees section 101's slots with teacher names.
        as("6", "601", 101);
        check(new Intent(RuntimeEnvironment.getApplication(), NewTimeTableActivity.class), "classSectionId", "101", false);
    }

    @Test
    public void adminPicksClassSectionAndSeesItsWeek() {
        as("3", "301", 0);
        // Adds section 101 to the local database so the picker has a row to list.
        AppUtils.databaseHandler.addClassSection(101, 10, 1, "Class 5 - A");
        TimeTableVersionSelectionActivity picker = Robolectric.buildActivity(TimeTableVersionSelectionActivity.class).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.lvClassSections);
        assertEquals("Class 5 - A", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(picker).getNextStartedActivity();
        // The picker hands the chosen section on as the int extra CLASS_SECTION_ID.
        assertEquals(101, next.getIntExtra("CLASS_SECTION_ID", 0));
        check(next, "classSectionId", "101", false);
    }

    @Test
    public void sectionWithoutTimetableShowsServerMessage() {
        // Section 999 has no timetable, so the server's message is shown as a toast.
        as("5", "503", 999);
        Robolectric.buildActivity(NewTimeTableActivity.class).setup();
        assertTrue(TestSupport.idleUntil(() -> "No timetable found".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // without its days the server fails with an HTTP error
        JsonObject tt = server.data.getAsJsonObject("timetable");
        // remove returns the array, kept so the finally block can put it back.
        JsonElement days = tt.remove("days");
        try {
            // The expected error text is read from the app's string resources.
            final String error = RuntimeEnvironment.getApplication().getString(R.string.something_went_wrong);
            Robolectric.buildActivity(NewTimeTableActivity.class).setup();
            assertTrue(TestSupport.idleUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()), 5000));
        } finally {
            tt.add("days", days);
        }
    }

    /**
     * Builds each row from the adapter and marks it " [x]" when its remove icon is visible.
     */
    private static List<String> members(BusTrackActivity screen) {
        ListView list = (ListView) screen.findViewById(R.id.lvMembers);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.tvMemberName)).getText()
                    + (row.findViewById(R.id.ivRemoveMember).getVisibility() == View.VISIBLE ? " [x]" : ""));
        }
        return rows;
    }

    @Test
    public void busMembersListedAndAdminRemovesOne() throws Exception {
        JsonArray groups = server.data.getAsJsonArray("busGroups");
        // A deep copy is kept so the finally block can restore the groups however the test ends.
        JsonArray saved = groups.deepCopy();
        try {
            as("6", "601", 101);
            final BusTrackActivity parent = Robolectric.buildActivity(BusTrackActivity.class).setup().get();
            assertTrue(TestSupport.idleUntil(() -> members(parent).size() == 3, 5000));
            assertEquals("[Meera Iyer, Suresh Kumar, Ravi Rao]", members(parent).toString());
            assertEquals("Bus 7 - North route", ((TextView) parent.findViewById(R.id.tvGroupName)).getText().toString());
            // the server refuses removals by a member who is not a group admin
            DefaultResponse refused = PeltavioRestClient.getInstance().getApiService().removeMemberById("71", "9101", "601").execute().body();
            assertFalse(refused.isOk());

            as("3", "301", 0);
            final BusTrackActivity admin = Robolectric.buildActivity(BusTrackActivity.class).setup().get();
            assertTrue(TestSupport.idleUntil(() -> members(admin).size() == 3, 5000));
            // For the admin only the first row shows the remove icon.
            assertEquals("[Meera Iyer [x], Suresh Kumar, Ravi Rao]", members(admin).toString());
            ListView list = (ListView) admin.findViewById(R.id.lvMembers);
            list.getAdapter().getView(0, null, list).findViewById(R.id.ivRemoveMember).performClick();
            // Removal goes through the server, so the list is awaited until it shrinks to two.
            assertTrue(TestSupport.idleUntil(() -> members(admin).size() == 2, 5000));
            assertEquals("Member removed", ShadowToast.getTextOfLatestToast());
            assertEquals("[Suresh Kumar, Ravi Rao]", members(admin).toString());
        } finally {
            // Empties and refills the same array object, so the server keeps its reference to it.
            while (groups.size() > 0) {
                groups.remove(0);
            }
            groups.addAll(saved);
        }
    }

    @Test
    public void userOutsideAnyBusGroupIsTold() {
        as("5", "501", 101);
        final BusTrackActivity screen = Robolectric.buildActivity(BusTrackActivity.class).setup().get();
        // Student 501 in section 101 belongs to no bus group, so the screen shows tvNoGroup.
        assertTrue(TestSupport.idleUntil(() -> screen.findViewById(R.id.tvNoGroup).getVisibility() == View.VISIBLE, 5000));
    }
}
