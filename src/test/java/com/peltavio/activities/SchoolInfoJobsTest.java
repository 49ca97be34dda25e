/*
 * Drives the school info home screen, its Know Us and Find Us dialogs, the school timings
 * calendar, the album list and gallery, and the mobile-number OTP login through Robolectric, with
 * network calls answered by the StandInServer from TestSupport. Every test starts from cleared
 * user preferences, so the app sees a logged-out user unless a test writes the login flags itself.
 * A click does not launch the next screen here; each test reads the queued start intent with
 * next() and, where the next screen matters, builds that activity from the same intent.
 * Asynchronous results are awaited with TestSupport.idleUntil, which pumps the main looper until a
 * condition holds.
 */
package com.peltavio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.peltavio.R;
import com.peltavio.TestSupport;
import com.peltavio.fragments.FacebookSlideShowDialogFragment;
import com.peltavio.login.LoginActivity;
import com.peltavio.otpLogin.activities.EnterMobileNumberForOTPActivity;
import com.peltavio.server.StandInServer;
import com.peltavio.utils.AppPrivilegeConstants;
import com.peltavio.utils.AppUtils;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.squareup.picasso.PicassoProvider;
import com.yariksoffice.lingver.Lingver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Map;

/** The school info screens, the Facebook albums and the OTP login, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SchoolInfoJobsTest {

    /**
     * One server object is shared by every test in the JVM. Data read from it here, such as the
     * sent OTPs, may also hold entries left by earlier tests.
     */
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() {
        // Each call also points the app's base URL at the server again, not only on the first
        // start.
        server = TestSupport.server();
        app = RuntimeEnvironment.getApplication();
        // Registers Picasso's content provider under this app's authority, so image loading in the
        // album and gallery screens has a context to start from.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.peltavio.com.squareup.picasso");
        // AppUtils.sharedpreferences is a static that the app reads directly. Pointing it at the
        // application's prefs and clearing them keeps a login or flag from one test out of the
        // next.
        AppUtils.sharedpreferences = app.getSharedPreferences(AppUtils.USER_PREFERENCES, 0);
        AppUtils.sharedpreferences.edit().clear().commit();
    }

    /**
     * Takes the oldest start intent Robolectric recorded and removes it from the queue. It returns
     * null once the queue is empty, so each started screen can be checked only once, and only in
     * order.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    @Test
    public void infoCardsAndDialogsOpenTheirScreens() {
        SchoolInfoActivity info = Robolectric.buildActivity(SchoolInfoActivity.class).setup().get();
        View root = info.getWindow().getDecorView();
        assertEquals(3, ((androidx.viewpager.widget.ViewPager) info.findViewById(R.id.school_info_pager)).getAdapter().getCount());

        // With the cleared prefs, the login card goes to the login screen. Once isLoggedIn is
        // true, the same card goes straight to the home screen.
        click(root, R.id.cvLogin);
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        AppUtils.sharedpreferences.edit().putBoolean("isLoggedIn", true).commit();
        click(root, R.id.cvLogin);
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        click(root, R.id.cvAlbums);
        assertEquals(FacebookAlbums.class.getName(), next().getComponent().getClassName());

        click(root, R.id.cvKnowUs);
        // getRootView of one card gives the dialog's window root, so the other cards are looked up
        // in the same dialog rather than in the activity.
        View knowUs = ShadowDialog.getLatestDialog().findViewById(R.id.cvAboutUs).getRootView();
        int[] cards = {R.id.cvAboutUs, R.id.cvPrincipal, R.id.cvVision, R.id.cvTimings};
        Class<?>[] screens = {AboutUsActivity.class, PrincipalInfo.class, SchoolVisionActivity.class, SchoolTimingsActivity.class};
        // cards and screens are paired by index, so both arrays must keep the same length and
        // order.
        for (int i = 0; i < cards.length; i++) {
            click(knowUs, cards[i]);
            Intent started = next();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Each static page opens and its back arrow closes it.
            Activity page = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), started).setup().get();
            // Pages without a back arrow are only checked for opening.
            if (page.findViewById(R.id.back) != null) {
                page.findViewById(R.id.back).performClick();
                assertTrue(page.isFinishing());
            }
        }

        click(root, R.id.cvFindUs);
        View findUs = ShadowDialog.getLatestDialog().findViewById(R.id.cvMailUs).getRootView();
        click(findUs, R.id.cvMailUs);
        // The mail card starts a chooser. The mail intent it offers sits in the chooser's
        // EXTRA_INTENT, with the recipient in EXTRA_EMAIL.
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("info@school.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        click(findUs, R.id.cvMap);
        Intent map = next();
        assertEquals(SchoolMapActivity.class.getName(), map.getComponent().getClassName());
        // The map screen is built from the intent the card started. Its directions button starts a
        // view intent whose data carries fixed destination coordinates.
        SchoolMapActivity school = Robolectric.buildActivity(SchoolMapActivity.class, map).setup().get();
        click(school.getWindow().getDecorView(), R.id.bGetDirections);
        assertEquals("http://maps.google.com/maps?daddr=26.5216136,88.2427362", next().getData().toString());
    }

    @Test
    public void timingsOpensTodayAndShowsTheSheetEventOfATappedDay() {
        SchoolTimingsActivity timings = Robolectric.buildActivity(SchoolTimingsActivity.class).setup().get();
        Calendar today = Calendar.getInstance();
        // Start year of the academic year running April to March. Calendar months count from 0 and
        // APRIL is 3, so in May (4) the start is this year. In February (1) the start is last
        // year, and January 26 then falls in start + 1.
        int start = today.get(Calendar.MONTH) >= Calendar.APRIL ? today.get(Calendar.YEAR) : today.get(Calendar.YEAR) - 1;
        com.prolificinteractive.materialcalendarview.MaterialCalendarView mcv = timings.findViewById(R.id.calendarView);
        assertEquals(CalendarDay.today(), mcv.getSelectedDate());
        // Dots on the sheet's holidays of this academic year (April to March), Dec-31 included.
        assertTrue(timings.shouldDecorate(CalendarDay.from(start, Calendar.APRIL, 14)));
        assertTrue(timings.shouldDecorate(CalendarDay.from(start, Calendar.DECEMBER, 31)));
        assertTrue(timings.shouldDecorate(CalendarDay.from(start + 1, Calendar.JANUARY, 26)));
        assertFalse(timings.shouldDecorate(CalendarDay.from(start, Calendar.SEPTEMBER, 10)));

        // Tap the 25th of the month on screen.
        mcv.setCurrentDate(CalendarDay.from(start, Calendar.DECEMBER, 1));
        // Idling lets the calendar lay out the December page before its day cells are searched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View day = findDay(mcv, "25");
        assertNotNull(day);
        day.performClick();
        // Two reasons on the same day show in one text, joined by a newline, under a single event
        // type.
        assertEquals("Holiday", ((TextView) timings.findViewById(R.id.tvSchoolCalendarEvent)).getText().toString());
        assertEquals("Christmas\nWinter break begins", ((TextView) timings.findViewById(R.id.tvSchoolCalendarEventReason)).getText().toString());
    }

    @Test
    public void timingsUnderHindiStillFindTheSheetEvents() {
        // The locale is switched before the activity is built, so the screen is created under
        // Hindi. The checks below show that the holiday lookups and the event label do not change
        // with it.
        Lingver.getInstance().setLocale(app, "hi");
        SchoolTimingsActivity timings = Robolectric.buildActivity(SchoolTimingsActivity.class).setup().get();
        Calendar today = Calendar.getInstance();
        int start = today.get(Calendar.MONTH) >= Calendar.APRIL ? today.get(Calendar.YEAR) : today.get(Calendar.YEAR) - 1;
        assertTrue(timings.shouldDecorate(CalendarDay.from(start, Calendar.DECEMBER, 25)));
        com.prolificinteractive.materialcalendarview.MaterialCalendarView mcv = timings.findViewById(R.id.calendarView);
        mcv.setCurrentDate(CalendarDay.from(start, Calendar.DECEMBER, 1));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        findDay(mcv, "25").performClick();
        assertEquals("Holiday", ((TextView) timings.findViewById(R.id.tvSchoolCalendarEvent)).getText().toString());
    }

    /**
     * Depth-first search from v for a shown, enabled day cell whose text equals label. It returns
     * the first match in child order, or null. Matching on the simple class name reaches the
     * calendar's day views without referring to their type. The shown and enabled checks keep a
     * hidden or disabled cell with the same number from being returned.
     */
    private static View findDay(View v, String label) {
        if (v.getClass().getSimpleName().equals("DayView") && v.isShown() && ((TextView) v).getText().toString().equals(label)
                && v.isEnabled()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findDay(((ViewGroup) v).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void albumsThenTheGalleryOfATappedAlbumThenItsSlideshow() {
        FacebookAlbums albums = Robolectric.buildActivity(FacebookAlbums.class).setup().get();
        RecyclerView list = albums.findViewById(R.id.fbRecyclerView);
        // The album list arrives through a callback on the main looper, so the test idles until
        // the adapter is set and both albums from the server are laid out.
        assertTrue(TestSupport.idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 2, 5000));
        assertEquals("Annual Day", ((TextView) list.getChildAt(0).findViewById(R.id.tvAlbumName)).getText().toString());
        assertEquals("3", ((TextView) list.getChildAt(0).findViewById(R.id.tvAlbumCount)).getText().toString());

        // The static is pre-set, so the null check after the click proves that opening an album
        // clears it.
        FBAlbumsGallery.NEXT_ID = "2";
        list.getChildAt(0).performClick();
        Intent open = next();
        assertEquals(FBAlbumsGallery.class.getName(), open.getComponent().getClassName());
        // The photo count reaches the gallery as a string extra, the same text the list row shows.
        assertEquals("3", open.getStringExtra("count"));
        // A newly opened album starts from its first photo, whatever album was open before.
        assertNull(FBAlbumsGallery.NEXT_ID);

        FBAlbumsGallery gallery = Robolectric.buildActivity(FBAlbumsGallery.class, open).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.recycler_view);
        // The grid needs at least two laid-out cells, or getChildAt(1) below would return null.
        assertTrue(TestSupport.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3 && grid.getChildCount() > 1, 5000));

        View second = grid.getChildAt(1);
        float x = second.getLeft() + second.getWidth() / 2f;
        float y = second.getTop() + second.getHeight() / 2f;
        // The tap goes through the grid's own touch dispatch as a DOWN then UP pair, 50 ms apart,
        // at the centre of the second cell in the grid's coordinates.
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs the work posted by the tap. After that the slideshow dialog fragment can be
        // looked up by its tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        FacebookSlideShowDialogFragment slideshow = (FacebookSlideShowDialogFragment) gallery.getSupportFragmentManager().findFragmentByTag("slideshow");
        assertNotNull(slideshow);
        // The label is position plus one over the total. The second cell, index 1, of three photos
        // gives 2 of 3.
        assertEquals("2 of 3", ((TextView) slideshow.getView().findViewById(R.id.lbl_count)).getText().toString());
        assertEquals("Prize giving", ((TextView) slideshow.getView().findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void otpLoginChecksTheNumberAndTheOtpThenSignsInAndLinksTheBusTracker() {
        // The fourth entry of the server's users array; the login must end with this user's mobile
        // number and user name.
        JsonObject user = server.data.getAsJsonArray("users").get(3).getAsJsonObject();
        EnterMobileNumberForOTPActivity otp = Robolectric.buildActivity(EnterMobileNumberForOTPActivity.class).setup().get();
        EditText mobile = otp.findViewById(R.id.etEnterMobileNumber);
        EditText code = otp.findViewById(R.id.etEnterOTP);

        // Letters fail the local number check, which shows its toast at once without waiting on
        // the server.
        mobile.setText("12ab");
        click(otp.getWindow().getDecorView(), R.id.btnSubmit);
        assertEquals(otp.getString(R.string.please_enter_a_valid_mobile_number), ShadowToast.getTextOfLatestToast());

        // A well-formed number that no user has. The server's refusal comes back as a toast, and
        // the OTP field stays hidden.
        mobile.setText("9000000099");
        click(otp.getWindow().getDecorView(), R.id.btnSubmit);
        assertTrue(TestSupport.idleUntil(() -> "This mobile number is not registered with the school".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(View.GONE, code.getVisibility());

        mobile.setText(user.get("mobileNumber").getAsString());
        click(otp.getWindow().getDecorView(), R.id.btnSubmit);
        // The OTP field appears only after the server has sent a code for a registered number.
        assertTrue(TestSupport.idleUntil(() -> code.getVisibility() == View.VISIBLE, 5000));
        int sent = 0;
        // The loop keeps the otp of the last entry in the server's otps object, which is taken to
        // be the one just sent for this number.
        for (Map.Entry<String, com.google.gson.JsonElement> e : server.data.getAsJsonObject("shell").getAsJsonObject("otps").entrySet()) {
            sent = e.getValue().getAsJsonObject().get("otp").getAsInt();
        }

        // Any other value, kept to four digits: 4821 becomes 4822, and 9999 wraps to 1000 rather
        // than growing to 10000.
        code.setText(String.valueOf(sent == 9999 ? 1000 : sent + 1));
        click(otp.getWindow().getDecorView(), R.id.btnSubmit);
        // The mismatch is caught without a server call, so the toast is there without idling and
        // the user stays logged out.
        assertEquals(otp.getString(R.string.otp_entered_does_not_match_please_try_again), ShadowToast.getTextOfLatestToast());
        assertFalse(AppUtils.sharedpreferences.getBoolean("isLoggedIn", false));

        code.setText(String.valueOf(sent));
        click(otp.getWindow().getDecorView(), R.id.btnSubmit);
        // The wait keys on the bus tracker client id reaching 7. The login prefs are then checked
        // without any further waiting.
        assertTrue(TestSupport.idleUntil(() -> AppUtils.sharedpreferences.getInt(AppPrivilegeConstants.TRAKKERZ_CLIENT_ID, 0) == 7, 8000));
        assertTrue(AppUtils.sharedpreferences.getBoolean("isLoggedIn", false));
        assertEquals(user.get("userName").getAsString(), AppUtils.sharedpreferences.getString("username", ""));
        assertEquals(3000000001L, AppUtils.sharedpreferences.getLong(AppPrivilegeConstants.TRAKKERZ_INSTITUTION_ID, 0));
        assertEquals("SAPAR1", AppUtils.sharedpreferences.getString(AppPrivilegeConstants.TRAKKERZ_PARENT_CODE, ""));
        // Every queued start intent is drained and those without a component are ignored, so the
        // last explicit screen started must be the home screen.
        Intent started;
        String last = null;
        while ((started = next()) != null) {
            last = started.getComponent() == null ? last : started.getComponent().getClassName();
        }
        assertEquals(MainActivity.class.getName(), last);
        assertTrue(otp.isFinishing());
    }
}
