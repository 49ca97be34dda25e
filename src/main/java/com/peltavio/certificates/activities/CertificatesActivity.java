/*
 * Shows the certificates for the signed-in user or their child in a vertical list. onCreate sets
 * up the action bar and list, then starts one asynchronous fetch. The list gets an adapter only
 * when a successful response carries an ok flag, so until then and on any error it stays empty.
 * Errors appear as short toasts: the server's message when the call succeeded but was not ok,
 * otherwise a generic one. The home button closes the screen.
 */
package com.peltavio.certificates.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.admissionEnquiry.restClient.AdmissionEnquiryRestClient;
import com.peltavio.certificates.adapters.CertificateAdapter;
import com.peltavio.certificates.models.Certificate;
import com.peltavio.certificates.models.FetchCertificatesRequest;
import com.peltavio.certificates.models.FetchCertificatesResponse;
import com.peltavio.utils.AppUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CertificatesActivity extends AppCompatActivity {
    private RecyclerView rvCertificate;
    private List<Certificate> certificateList;
    private CertificateAdapter certificateAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificates);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.certificate));
        }

        rvCertificate = findViewById(R.id.rvCertificate);
        rvCertificate.setLayoutManager(new LinearLayoutManager(CertificatesActivity.this, LinearLayoutManager.VERTICAL, false));
        rvCertificate.setItemAnimator(new DefaultItemAnimator());

        getCertificatesForUser();
    }

    private void getCertificatesForUser() {
        String userId = "";
        // A stored user type id of "5" fetches by the user's own id; every other value, including
        // the empty default when the key is missing, uses the stored child id.
        if (AppUtils.sharedpreferences.getString("userTypeId", "").equals("5")) {
            userId = AppUtils.sharedpreferences.getString("userId", "");
        } else {
            userId = AppUtils.sharedpreferences.getString("childId", "");
        }
        //Get schoolId
        String schoolId = AppUtils.sharedpreferences.getString("schoolId", "");
        // Missing preference keys are sent as empty strings.
        FetchCertificatesRequest fetchCertificatesRequest = new FetchCertificatesRequest(userId, schoolId);

        Call<FetchCertificatesResponse> call = AdmissionEnquiryRestClient.getInstance().getApiService().fetchCertificates(fetchCertificatesRequest);
        // enqueue runs the call in the background and Retrofit on Android delivers these callbacks
        // on the main thread, so views and toasts can be touched directly.
        call.enqueue(new Callback<FetchCertificatesResponse>() {
            @Override
            public void onResponse(Call<FetchCertificatesResponse> call, Response<FetchCertificatesResponse> response) {
                // isSuccessful covers HTTP 2xx only; a 2xx body can still carry a not-ok flag,
                // handled separately below.
                if (response.isSuccessful()) {
                    FetchCertificatesResponse fetchCertificatesResponse = response.body();
                    if (fetchCertificatesResponse.isOk()) {
                        certificateList = fetchCertificatesResponse.getCertificateList();
                        // A new adapter is built for each response, replacing whatever the list
                        // showed before.
                        certificateAdapter = new CertificateAdapter(CertificatesActivity.this, certificateList);
                        rvCertificate.setAdapter(certificateAdapter);
                    } else {
                        Toast.makeText(App.getContext(), fetchCertificatesResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(App.getContext(), App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<FetchCertificatesResponse> call, Throwable t) {
                // Network errors and other call failures get the same generic message as a non-2xx
                // status.
                Toast.makeText(App.getContext(), App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate arrives as android.R.id.home; finishing returns to
            // the previous screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
