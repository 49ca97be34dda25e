/*
 * Runs the admission enquiry flow and the certificates list under Robolectric. setUp leaves only
 * schoolId in preferences. toDetails goes from the code entry through the form pages to the
 * details fragment, whose ListView rows the tests fill. Results are checked against
 * admission.submissions in the server data, compared with a size read just before submitting
 * rather than with fixed totals. The certificates test switches user type through preferences
 * between two screen instances.
 */
package com.peltavio.admissionEnquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.peltavio.R;
import com.peltavio.TestSupport;
import com.peltavio.admissionEnquiry.activities.AdmissionEnquiryActivity;
import com.peltavio.admissionEnquiry.fragments.EnterUserDetailsFragment;
import com.peltavio.admissionEnquiry.fragments.SchoolFormDetailsFragment;
import com.peltavio.certificates.activities.CertificatesActivity;
import com.peltavio.login.LoginActivity;
import com.peltavio.server.StandInServer;
import com.peltavio.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

/** Admission enquiry and certificates through the screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AdmissionCertificatesJobsTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "com.peltavio.com.squareup.picasso");
        AppUtils.sharedpreferences = RuntimeEnvironment.getApplication().getSharedPreferences(AppUtils.USER_PREFERENCES, 0);
        // Clears everything and then sets only schoolId, so each test starts logged out with a
        // school chosen.
        AppUtils.sharedpreferences.edit().clear().putString("schoolId", "1").commit();
    }

    /**
     * Returns whatever fragment currently sits in the container, or null before the first commit.
     */
    private static Fragment shown(AdmissionEnquiryActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Opens the enquiry, types the code and goes through the school's form pages to the details step. */
    private static EnterUserDetailsFragment toDetails(final AdmissionEnquiryActivity a) {
        ((EditText) a.findViewById(R.id.etCode)).setText("SA2024");
        a.findViewById(R.id.btnSubmitCode).performClick();
        // Fragment transactions and the code check finish later, so the wait needs both the
        // fragment type and its view.
        assertTrue(TestSupport.idleUntil(() -> shown(a) instanceof SchoolFormDetailsFragment && shown(a).getView() != null, 5000));
        assertEquals("Admission 2024-25", ((TextView) a.findViewById(R.id.tvFormName)).getText().toString());
        TextView header = a.findViewById(R.id.tvPageHeader);
        assertEquals("Eligibility", header.getText().toString());
        // The first page's header is checked. The two Next taps then move through the pages to the
        // details step.
        a.findViewById(R.id.btnNext).performClick();
        a.findViewById(R.id.btnNext).performClick();
        assertTrue(TestSupport.idleUntil(() -> shown(a) instanceof EnterUserDetailsFragment && shown(a).getView() != null, 5000));
        return (EnterUserDetailsFragment) shown(a);
    }

    /**
     * Uses getChildAt, which indexes laid-out children only. This works because all four detail
     * rows are laid out.
     */
    private static void type(ListView list, int row, String text) {
        ((EditText) list.getChildAt(row).findViewById(R.id.editTextView)).setText(text);
    }

    @Test
    public void submittedEnquiryReachesTheSchoolWithTypedValues() {
        AdmissionEnquiryActivity a = Robolectric.buildActivity(AdmissionEnquiryActivity.class).setup().get();
        toDetails(a);
        ListView list = a.findViewById(R.id.lvUserDetails);
        // Four rows are used below: name, phone, a drop-down and an attachment.
        assertEquals(4, list.getChildCount());
        type(list, 0, "Devi Nair");
        type(list, 1, "9876543210");
        MaterialSpinner spinner = list.getChildAt(2).findViewById(R.id.spinnerView);
        // the drop-down leaves out the shown entry (the placeholder), so its row 1 is option 2
        spinner.getListView().performItemClick(null, 1, 1);
        // attaching a file redraws the rows: the drop-down still shows the chosen class
        Uri file = Uri.parse("content://picked/report.pdf");
        // Registers bytes for the content URI, so reading the picked file through the resolver
        // yields data.
        shadowOf(a.getContentResolver()).registerInputStream(file, new ByteArrayInputStream("%PDF-1.4".getBytes()));
        list.getChildAt(3).findViewById(R.id.btnChoosePhoto).performClick();
        // Replays the started-for-result intent with RESULT_OK and the file's Uri, as a file
        // picker would return it.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(file));
        final TextView attachment = list.getChildAt(3).findViewById(R.id.tvAttachment);
        // The shown name gets a prefix before the original file name, so only the suffix is
        // checked.
        assertTrue(TestSupport.idleUntil(() -> attachment.getText().toString().endsWith("_report.pdf"), 5000));
        // Looks the spinner up again because the rows are redrawn after the attachment.
        assertEquals("Class 2", ((MaterialSpinner) list.getChildAt(2).findViewById(R.id.spinnerView)).getText().toString());
        JsonArray submissions = server.data.getAsJsonObject("admission").getAsJsonArray("submissions");
        int before = submissions.size();
        a.findViewById(R.id.btnSubmitDetails).performClick();
        // Waits for exactly one new submission after the recorded size.
        assertTrue(TestSupport.idleUntil(() -> submissions.size() == before + 1, 5000));
        JsonArray details = submissions.get(before).getAsJsonObject().getAsJsonArray("userDetails");
        assertEquals("Devi Nair", value(details, "101"));
        assertEquals("9876543210", value(details, "102"));
        // The drop-down is stored as its option value, "2", not as its shown text.
        assertEquals("2", value(details, "103"));
        // The wait's result is ignored. The next line checks that LoginActivity was started.
        TestSupport.idleUntil(() -> a.isFinishing(), 2000);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Returns the value of the first entry whose id matches, or null if there is none.
     */
    private static String value(JsonArray details, String id) {
        for (int i = 0; i < details.size(); i++) {
            JsonObject d = details.get(i).getAsJsonObject();
            if (d.get("id").getAsString().equals(id)) return d.get("value").getAsString();
        }
        return null;
    }

    @Test
    public void emptyMandatoryFieldIsRefusedAndWrongCodeIsNamed() {
        AdmissionEnquiryActivity a = Robolectric.buildActivity(AdmissionEnquiryActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.etCode)).setText("NOPE");
        a.findViewById(R.id.btnSubmitCode).performClick();
        // A wrong code yields the server's message as a toast.
        assertTrue(TestSupport.idleUntil(() -> "Invalid code".equals(ShadowToast.getTextOfLatestToast()), 5000));

        // The same activity goes on to the correct code after the failure.
        toDetails(a);
        ListView list = a.findViewById(R.id.lvUserDetails);
        type(list, 0, "Devi Nair");
        int before = server.data.getAsJsonObject("admission").getAsJsonArray("submissions").size();
        a.findViewById(R.id.btnSubmitDetails).performClick();
        // Checked right after the click: the mandatory-field check runs before any request is
        // sent.
        assertEquals(a.getString(R.string.please_fill_all_mandatory_fields), ShadowToast.getTextOfLatestToast());
        // The condition never holds, so this just idles for 200 ms to give any stray request time
        // to arrive.
        TestSupport.idleUntil(() -> false, 200);
        assertEquals(before, server.data.getAsJsonObject("admission").getAsJsonArray("submissions").size());
    }

    @Test
    public void studentSeesOwnCertificates() {
        // Logs in as user type 5 with userId 501, whose certificates the server lists.
        AppUtils.sharedpreferences.edit().putString("userTypeId", "5").putString("userId", "501").commit();
        Activity a = Robolectric.buildActivity(CertificatesActivity.class).setup().get();
        final RecyclerView list = a.findViewById(R.id.rvCertificate);
        // Waits for both the adapter and two laid-out rows.
        assertTrue(TestSupport.idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 2, 5000));
        assertEquals("Bonafide certificate", ((TextView) list.getChildAt(0).findViewById(R.id.tvCertificateName)).getText().toString());
        // a parent without that child sees an empty list
        AppUtils.sharedpreferences.edit().putString("userTypeId", "6").putString("childId", "502").commit();
        Activity b = Robolectric.buildActivity(CertificatesActivity.class).setup().get();
        final RecyclerView list2 = b.findViewById(R.id.rvCertificate);
        // Waits only for the adapter, since an empty list lays out no rows to wait for.
        assertTrue(TestSupport.idleUntil(() -> list2.getAdapter() != null, 5000));
        assertEquals(0, list2.getAdapter().getItemCount());
    }
}
