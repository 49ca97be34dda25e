package com.peltavio.feesModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.android.material.tabs.TabLayout;
import com.peltavio.R;
import com.peltavio.TestSupport;
import com.peltavio.feesModule.activities.TabHostActivity;
import com.peltavio.feesModule.payment.FeePaymentActivity;
import com.peltavio.retrofit.WebServiceURLS;
import com.peltavio.server.StandInServer;
import com.peltavio.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The fee receipt, the payment page and sharing, through the screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FeesJobsTest.LoadedWebView.class)
public class FeesJobsTest {
    /**
     * Taken from TestSupport.server() in setUp; tests count its payments and undo the fee they add
     * through its data field.
     */
    private StandInServer server;

    /** The page engine: every load completes. */
    @Implements(WebView.class)
    public static class LoadedWebView extends ShadowWebView {
        @Implementation
        protected int getProgress() {
            return 100;
        }
    }

    @Before
    public void setUp() {
        server = TestSupport.server();
        // Registers Picasso's content provider under the authority it has in this package, so
        // screens that load images through Picasso can start.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "com.peltavio.com.squareup.picasso");
        Context context = RuntimeEnvironment.getApplication();
        // The static preferences are bound again to this test's application, and every helper and
        // screen here reads them.
        AppUtils.sharedpreferences = context.getSharedPreferences(AppUtils.USER_PREFERENCES, 0);
        // clear() drops any session left by an earlier test, and school and academic year are then
        // fixed to "1".
        AppUtils.sharedpreferences.edit().clear().putString("schoolId", "1").putString("academicYearId", "1").commit();
        // The flag is static and set by a finished payment, so a value left over from another test
        // would read as a payment here.
        AppUtils.isPaymentProcessCompleted = false;
    }

    /**
     * Overwrites only the user type, user id and child id, keeping school and year; an empty child
     * id is passed for users without one.
     */
    private static void as(String typeId, String userId, String childId) {
        AppUtils.sharedpreferences.edit().putString("userTypeId", typeId).putString("userId", userId).putString("childId", childId).commit();
    }

    /**
     * feePaidStatus 0 is used for unpaid and 1 for paid; dueDate may be null. The amount extra is
     * always "1500", yet month 3 reads 500.0, so the shown total comes from the receipt's own
     * fetch.
     */
    private static Intent receipt(int monthId, int paid, String dueDate) {
        return new Intent(RuntimeEnvironment.getApplication(), FeeReceipt.class).putExtra("templateName", "Tuition fee")
                .putExtra("selectedTemplateId", 1).putExtra("selectedMonthId", monthId).putExtra("feePaidStatus", paid)
                .putExtra("amount", "1500").putExtra("dueDate", dueDate);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * setup() runs create, start and resume. The root view shows only once the receipt's data has
     * loaded, and the failed-fetch test sees it stay GONE.
     */
    private static FeeReceipt open(ActivityController<FeeReceipt> c) {
        final FeeReceipt screen = c.setup().get();
        assertTrue(TestSupport.idleUntil(() -> screen.findViewById(R.id.llRootView).getVisibility() == View.VISIBLE, 5000));
        return screen;
    }

    /**
     * Talks to the server outside the app, as a browser would. A non-null form turns the request
     * into a POST with a URL-encoded body, and an error status makes getInputStream throw, failing
     * the test.
     */
    private static String http(String url, String form) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = con.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = con.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString("UTF-8");
        }
    }

    /**
     * Returns capture group 1 of the first match, and fails with the whole text as the message
     * when nothing matches.
     */
    private static String find(String regex, String in) {
        Matcher m = Pattern.compile(regex).matcher(in);
        assertTrue(in, m.find());
        return m.group(1);
    }

    /** The admin's fee screen for Class 5 A: the number of rows of the due list and of the paid list. */
    private static int[] adminListCounts() {
        as("3", "301", "");
        final TabHostActivity fees = Robolectric.buildActivity(TabHostActivity.class).setup().get();
        final ListView list = fees.findViewById(R.id.lvFees);
        assertTrue(TestSupport.idleUntil(() -> list.getAdapter() != null, 5000));
        int due = list.getAdapter().getCount();
        final ListAdapter dueAdapter = list.getAdapter();
        TabLayout tabs = fees.findViewById(R.id.feeTabs);
        tabs.selectTab(tabs.getTabAt(1));
        assertTrue(TestSupport.idleUntil(() -> list.getAdapter() != dueAdapter, 5000));
        return new int[]{due, list.getAdapter().getCount()};
    }

    @Test
    public void parentPaysAMonthOnThePageAndTheReceiptReadsPaid() throws Exception {
        // Counted before paying, so the deltas at the end come from this one payment.
        int[] before = adminListCounts();
        as("6", "601", "501");
        final TabHostActivity fees = Robolectric.buildActivity(TabHostActivity.class).setup().get();
        final ListView months = fees.findViewById(R.id.lvFees);
        // The parent sees the two seeded months; row 1 is February, whose 1550.0 is the 1500 fee
        // plus its fine.
        assertTrue(TestSupport.idleUntil(() -> months.getAdapter() != null && months.getChildCount() == 2, 5000));
        assertEquals("Tuition fee - February: 1550.0 (Unpaid)", ((TextView) months.getChildAt(1)).getText().toString());
        months.performItemClick(months.getChildAt(1), 1, 1);
        ActivityController<FeeReceipt> c = Robolectric.buildActivity(FeeReceipt.class, shadowOf(fees).getNextStartedActivity());
        FeeReceipt screen = open(c);
        assertEquals(screen.getString(R.string.unpaid), text(screen, R.id.tvPaidUnpaidStatus));
        Button pay = screen.findViewById(R.id.btnShare);
        assertEquals(View.VISIBLE, pay.getVisibility());
        assertEquals(screen.getString(R.string.pay), pay.getText().toString());
        // 1550.0 here against the 1500 extra shows the total is the fetched one, fine included.
        assertEquals("1550.0", text(screen, R.id.tvTotalAmount));
        // On an unpaid receipt btnShare is the Pay button.
        pay.performClick();
        Intent toPage = shadowOf(screen).getNextStartedActivity();
        assertEquals(FeePaymentActivity.class.getName(), toPage.getComponent().getClassName());

        FeePaymentActivity page = Robolectric.buildActivity(FeePaymentActivity.class, toPage).setup().get();
        WebView webView = page.findViewById(R.id.webView);
        // The cast holds because @Config installs LoadedWebView as WebView's shadow.
        LoadedWebView engine = (LoadedWebView) shadowOf(webView);
        String url = engine.getLastLoadedUrl();
        assertTrue(url, url.contains("/Account/policy/"));
        // the browser part: fetch the page, press its Pay button, follow the gateway's redirect
        String html = http(url.trim(), null);
        String payload = find("name='feeDetails' value='([^']*)'", html);
        int payments = server.data.getAsJsonObject("fees").getAsJsonArray("payments").size();
        // The payload is URL-encoded since it goes inside a form body, where & or = would split
        // it.
        String paid = http(WebServiceURLS.BASE_URL + "Account/pay", "feeDetails=" + java.net.URLEncoder.encode(payload, "UTF-8"));
        // The gateway's reply redirects through url=/path'; the path joined to BASE_URL is where
        // the page would go next.
        String next = WebServiceURLS.BASE_URL + find("url=/([^']*)'", paid);
        assertEquals(payments + 1, server.data.getAsJsonObject("fees").getAsJsonArray("payments").size());
        // The client gets its page-finished callbacks before the redirect, as it would in a real
        // load.
        engine.performSuccessfulPageLoadClientCallbacks();
        // Handing the redirect URL to the page's client is what makes the page finish and set
        // isPaymentProcessCompleted.
        engine.getWebViewClient().shouldOverrideUrlLoading(webView, next);
        // The wait's result is ignored here; the next assert reports a timeout.
        TestSupport.idleUntil(() -> page.isFinishing(), 5000);
        assertTrue(page.isFinishing());
        assertTrue(AppUtils.isPaymentProcessCompleted);

        // back on the receipt: it refetches and reads paid, with the transaction id and Share
        c.pause().resume();
        // The status updates asynchronously, so the test waits for the paid prefix before reading
        // the full text.
        assertTrue(TestSupport.idleUntil(() -> text(screen, R.id.tvPaidUnpaidStatus).startsWith(screen.getString(R.string.paid)), 5000));
        assertEquals(screen.getString(R.string.paid) + " (Online)", text(screen, R.id.tvPaidUnpaidStatus));
        assertTrue(text(screen, R.id.txnId), text(screen, R.id.txnId).contains("TXN-"));
        assertEquals(screen.getString(R.string.share), pay.getText().toString());
        // the fine is in the 1550.0 once: paid as much as the total, no advance
        assertEquals("1550.0", text(screen, R.id.tvPaidAmount));
        assertEquals(View.GONE, screen.findViewById(R.id.llDueOrAdvance).getVisibility());

        // the admin's lists moved the month from due to paid
        int[] after = adminListCounts();
        // One row leaves the due list and one joins the paid list.
        assertEquals(before[0] - 1, after[0]);
        assertEquals(before[1] + 1, after[1]);
    }

    @Test
    public void adminCreatesAFeeAndItsAmountIsDueAndOnTheReceipt() {
        as("3", "301", "");
        // Stands in for the token a login would store, as no login runs in this test.
        AppUtils.sharedpreferences.edit().putString("authToken", "token-301").commit();
        final TabHostActivity fees = Robolectric.buildActivity(TabHostActivity.class).setup().get();
        final ListView list = fees.findViewById(R.id.lvFees);
        assertTrue(TestSupport.idleUntil(() -> list.getAdapter() != null, 5000));
        TabLayout tabs = fees.findViewById(R.id.feeTabs);
        // Tab 2 holds the create form with template, month and amount fields.
        tabs.selectTab(tabs.getTabAt(2));
        ((TextView) fees.findViewById(R.id.etFeeTemplateId)).setText("1");
        ((TextView) fees.findViewById(R.id.etFeeMonthId)).setText("3");
        ((TextView) fees.findViewById(R.id.etFeeAmount)).setText("500");
        fees.findViewById(R.id.btnCreateFee).performClick();
        assertTrue(TestSupport.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Fee created"), 5000));
        try {
            // Going back to the due tab installs a new adapter, so the wait compares it with this
            // one.
            final ListAdapter createAdapter = list.getAdapter();
            tabs.selectTab(tabs.getTabAt(0));
            assertTrue(TestSupport.idleUntil(() -> list.getAdapter() != createAdapter, 5000));
            String rows = "";
            // All rows are joined so a failed check prints the whole list.
            for (int i = 0; i < list.getAdapter().getCount(); i++) rows += list.getAdapter().getItem(i) + "\n";
            assertTrue(rows, rows.contains("Asha Rao - Tuition fee Month 3: 500.0 ("));
            // The student 501 opens their own receipt for the new month 3.
            as("5", "501", "");
            FeeReceipt screen = open(Robolectric.buildActivity(FeeReceipt.class, receipt(3, 0, null)));
            assertEquals("500.0", text(screen, R.id.tvTotalAmount));
        } finally {
            // the server lives for the whole run: later tests expect the seeded two months
            server.data.getAsJsonObject("fees").getAsJsonArray("templates").get(0).getAsJsonObject().getAsJsonArray("months").remove(2);
        }
    }

    @Test
    public void payReadsTheDueDateInAnyLocaleAndSaysWhenItCannot() {
        as("6", "601", "501");
        java.util.Locale old = java.util.Locale.getDefault();
        // A Hindi default locale has other month names, so parsing "10-Jan-2024" must not rest on
        // the default locale; finally restores it for later tests.
        java.util.Locale.setDefault(new java.util.Locale("hi"));
        try {
            FeeReceipt screen = open(Robolectric.buildActivity(FeeReceipt.class, receipt(1, 0, "10-Jan-2024")));
            screen.findViewById(R.id.btnShare).performClick();
            assertEquals(FeePaymentActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        } finally {
            java.util.Locale.setDefault(old);
        }
        // With no due date, Pay shows the generic error toast.
        FeeReceipt screen = open(Robolectric.buildActivity(FeeReceipt.class, receipt(1, 0, null)));
        screen.findViewById(R.id.btnShare).performClick();
        assertEquals(screen.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidReceiptOffersShareAsPicture() {
        as("5", "502", "");
        // Paid status 1 gives a Cash receipt whose number ends in R-1001.
        FeeReceipt screen = open(Robolectric.buildActivity(FeeReceipt.class, receipt(1, 1, null)));
        assertEquals(screen.getString(R.string.paid) + " (Cash)", text(screen, R.id.tvPaidUnpaidStatus));
        assertTrue(text(screen, R.id.tvReceiptNumber).endsWith("R-1001"));
        Button share = screen.findViewById(R.id.btnShare);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/png", sent.getType());
        // The picture is shared as a content URI under this FileProvider authority.
        assertTrue(String.valueOf(sent.getParcelableExtra(Intent.EXTRA_STREAM)).startsWith("content://com.olivia.peltavio.fileprovider/"));
    }

    @Test
    public void receiptFetchErrorShowsConnectivityMessage() throws Exception {
        as("6", "601", "501");
        int closedPort;
        // Port 0 asks for a free port and the socket closes at once, so connections to it are
        // refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // BASE_URL is static, so every request in the app now goes to the closed port.
        WebServiceURLS.BASE_URL = "http://127.0.0.1:" + closedPort + "/";
        try {
            FeeReceipt screen = Robolectric.buildActivity(FeeReceipt.class, receipt(1, 0, "10-Jan-2024")).setup().get();
            assertTrue(TestSupport.idleUntil(() -> screen.getString(R.string.check_connectivity).equals(ShadowToast.getTextOfLatestToast()), 5000));
            // On a failed fetch the root view stays hidden.
            assertEquals(View.GONE, screen.findViewById(R.id.llRootView).getVisibility());
        } finally {
            TestSupport.server();
        }
    }
}
