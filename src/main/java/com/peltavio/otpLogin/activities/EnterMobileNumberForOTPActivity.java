/*
 * Runs a two-step login by one-time code. First the user enters a mobile number and the activity
 * asks the server for a code; when a code comes back, the hidden code field appears and the number
 * field is locked. Pressing submit again compares the typed code with the stored one. On a match,
 * it logs in through CallLoginApi with the username, password and otp id that came with the code.
 * Login results arrive through the LoginView callbacks; a success stores the login hash and asks
 * for tracker ids on a background thread, and those ids come back through the ConnectTrakkerzView
 * callbacks and are saved to preferences.
 */
package com.peltavio.otpLogin.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.google.android.material.textfield.TextInputLayout;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.busTrack.connectTrakkerz.model.response.core.TrakkerzIdResponseDateModel;
import com.peltavio.busTrack.connectTrakkerz.model.response.wrapper.GetTrakkerzIdRespone;
import com.peltavio.busTrack.connectTrakkerz.server.CallConnectTrakkerzApi;
import com.peltavio.busTrack.connectTrakkerz.viewInterfaces.ConnectTrakkerzView;
import com.peltavio.login.InteractorImplementor.CallLoginApi;
import com.peltavio.login.LoginActivity;
import com.peltavio.login.models.wrapper.LoginResponse;
import com.peltavio.login.myInterface.LoginView;
import com.peltavio.otpLogin.models.core.request.FetchOTPRequest;
import com.peltavio.otpLogin.models.wrapper.response.FetchOTPResponse;
import com.peltavio.otpLogin.restClient.OTPLoginRestClient;
import com.peltavio.utils.AppPrivilegeConstants;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener and as the view passed to both the login and the
 * tracker-connection calls, so all their callbacks land on this instance.
 */
public class EnterMobileNumberForOTPActivity extends AppCompatActivity implements View.OnClickListener, LoginView, ConnectTrakkerzView {
    private EditText etEnterMobileNumber, etEnterOTP;
    private AppCompatButton btnSubmit;
    private Button btnResendOTP;
    /**
     * Both stay 0, and username and password stay empty, until a code fetch succeeds.
     */
    private int receivedOTP, receivedOtpId;
    /**
     * redirectTo and tagName are set to empty strings in onCreate and never changed here, so the
     * common login handling always gets empty values from this screen.
     */
    private String mobileNumber, username, password, redirectTo, tagName;
    private Dialog pdProgress;
    private TextInputLayout inputLayoutOtp;
    /**
     * Created in onCreate only when AppUtils.sharedpreferences is non-null; both success callbacks
     * write through it, so they rely on that having been true.
     */
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_with_otp);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.login_with_otpp));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        }


        etEnterMobileNumber = (EditText) findViewById(R.id.etEnterMobileNumber);
        etEnterOTP = (EditText) findViewById(R.id.etEnterOTP);
        btnSubmit = (AppCompatButton) findViewById(R.id.btnSubmit);
        btnResendOTP = (Button) findViewById(R.id.btnResendOTP);
        inputLayoutOtp = (TextInputLayout) findViewById(R.id.inputLayoutOtp);
        // Start in the number-entry step; onClick uses the code field's visibility to tell the two
        // steps apart.
        etEnterOTP.setVisibility(View.GONE);
        inputLayoutOtp.setVisibility(View.GONE);

        btnSubmit.setOnClickListener(EnterMobileNumberForOTPActivity.this);
        btnResendOTP.setOnClickListener(EnterMobileNumberForOTPActivity.this);

        mobileNumber = "";
        username = "";
        password = "";
        receivedOTP = 0;
        redirectTo = "";
        tagName = "";
        receivedOtpId = 0;

        etEnterMobileNumber.setText("");

        if (AppUtils.sharedpreferences != null) {
            editor = AppUtils.sharedpreferences.edit();
            editor.apply();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btnSubmit:
                // The code check runs only when the code field is showing and not blank; otherwise
                // the click requests a code, so an empty code field after a fetch simply sends a
                // new request.
                if (etEnterOTP.getVisibility() == View.VISIBLE && AppUtils.stringNotEmpty(etEnterOTP.getText().toString().trim())) {
                    // The stored int is widened to long for the comparison, so a stored 4821
                    // matches a typed " 4821 " once trimmed.
                    if (receivedOTP == Long.parseLong(etEnterOTP.getText().toString().trim())) {
                        // Uses the credentials and otp id saved from the same fetch response that
                        // supplied the code.
                        handleLoginRequest(username, password, receivedOtpId);
                    } else {
                        Toast.makeText(EnterMobileNumberForOTPActivity.this, App.getContext().getResources().getString(R.string.otp_entered_does_not_match_please_try_again), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    init();
                }
                break;

            case R.id.btnResendOTP:
                // Repeats validation and fetch; a new success overwrites the stored code,
                // username, password and otp id.
                init();
                break;
        }
    }

    private void fetchOtpForLogin() {
        // Shown before the request is queued; each callback path below hides it again.
        showProgress();
        OTPLoginRestClient.getInstance().getApiService().fetchOtpForLogin(fetchOTPRequest()).enqueue(new Callback<FetchOTPResponse>() {
            @Override
            public void onResponse(Call<FetchOTPResponse> call, Response<FetchOTPResponse> response) {
                // Needs both an HTTP success and the body's own ok flag; an HTTP 200 whose body is
                // not ok goes to the else branch and shows the server message.
                if (response.isSuccessful() && response.body().isOk()) {

                    etEnterOTP.setVisibility(View.VISIBLE);
                    inputLayoutOtp.setVisibility(View.VISIBLE);
                    // Locks the number, so a resend sends the same number the code was issued for.
                    etEnterMobileNumber.setEnabled(false);
                    etEnterMobileNumber.setClickable(false);
                    receivedOTP = response.body().getResponseObject().getOtp();
                    username = response.body().getResponseObject().getUserName();
                    password = response.body().getResponseObject().getPassword();
                    receivedOtpId = response.body().getResponseObject().getOtpId();
                } else {
                    // Retrofit gives a null body for non-2xx responses, so this check picks the
                    // server message when there is one and the generic text otherwise.
                    if (response.body() != null && response.body().getMessage() != null)
                        Toast.makeText(EnterMobileNumberForOTPActivity.this, response.body().getMessage(),
                                Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(EnterMobileNumberForOTPActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong),
                                Toast.LENGTH_SHORT).show();
                }
                hideProgress();
            }

            @Override
            public void onFailure(Call<FetchOTPResponse> call, Throwable t) {
                hideProgress();
                Toast.makeText(EnterMobileNumberForOTPActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Both checks must pass and show the same message on failure; only then, if a network is
     * available, is the code requested.
     */
    private void init() {
        mobileNumber = etEnterMobileNumber.getText().toString().trim();
        if (!AppUtils.isValidMobile(mobileNumber)) {
            Toast.makeText(EnterMobileNumberForOTPActivity.this, App.getContext().getResources().getString(R.string.please_enter_a_valid_mobile_number), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!AppUtils.isValidPhoneNumber(mobileNumber)) {
            Toast.makeText(EnterMobileNumberForOTPActivity.this, App.getContext().getResources().getString(R.string.please_enter_a_valid_mobile_number), Toast.LENGTH_SHORT).show();
            return;
        }
        if (AppUtils.isNetworkAvailable(EnterMobileNumberForOTPActivity.this)) {
            fetchOtpForLogin();
        } else {
            AppUtils.showInternetError(EnterMobileNumberForOTPActivity.this);
        }
    }

    /**
     * Only the mobile number is set on the request.
     */
    private FetchOTPRequest fetchOTPRequest() {
        FetchOTPRequest fetchOTPRequest = new FetchOTPRequest();
        fetchOTPRequest.setMobile(mobileNumber);
        return fetchOTPRequest;
    }

    public void showProgress() {
        if (pdProgress == null) {
            // Created once and reused; not cancelable, so the user cannot close it while a request
            // is pending.
            pdProgress = DialogHandler.getInstance().createProgress(EnterMobileNumberForOTPActivity.this, EnterMobileNumberForOTPActivity.this);
            pdProgress.setCancelable(false);
        }
        pdProgress.show();
    }

    public void hideProgress() {
        // Skips dismissal once the activity is finishing.
        if (!this.isFinishing()) {
            if (pdProgress != null && pdProgress.isShowing()) {
                pdProgress.dismiss();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The toolbar up arrow goes back to the password login screen, just as the back key
            // does.
            case android.R.id.home:
                openLoginFromOtpScreen();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes this activity; a fresh LoginActivity is then started
        // in its place.
        super.onBackPressed();
        openLoginFromOtpScreen();
    }

    private void openLoginFromOtpScreen() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    private void handleLoginRequest(String username, String passwordd, int receivedOtpId) {
        if (AppUtils.isNetworkAvailable(this)) {
            // Shows a "logging you in" indicator. CallLoginApi then reports back through
            // onLoginSuccess or onLoginFailure, because this activity is passed as the view.
            AppUtils.showLoadingIndicatorDialog(true, App.getContext().getResources().getString(R.string.logging_you_in), this, false);
            CallLoginApi.handleLoginRequest(username, passwordd, this, receivedOtpId);
        } else {
            AppUtils.showInternetError(this);
        }
    }

    @Override
    public void onLoginSuccess(LoginResponse loginResponse) {
        // A response that arrives but is not ok shows its own message instead of completing the
        // login.
        if (loginResponse.isOk()) {
            // Saves the login hash under "login" before the common handling runs with the same
            // editor.
            editor.putString("login", loginResponse.getHashString());
            editor.apply();
            // Clears "LoginData" from a separate preferences file, not from
            // AppUtils.sharedpreferences.
            getSharedPreferences("PrerferenceLoginDetails", MODE_PRIVATE).edit().remove("LoginData").apply();
            AppUtils.handleCommonLoginResponse(loginResponse, editor, redirectTo, this, tagName, true);

            // The tracker request is started from a new thread. It is made only when a school name
            // is stored and the stored school id parses to a non-zero value; for example, a
            // schoolId of "0" skips it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (!AppUtils.sharedpreferences.getString("schoolName", "").equalsIgnoreCase("") && (Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "")) != 0))
                        CallConnectTrakkerzApi.handleConnectTrakkerzRequest("peltavio", AppUtils.sharedpreferences.getString("schoolName", ""),
                                Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "")), 1,
                                EnterMobileNumberForOTPActivity.this);
                }
            }).start();
        } else {
            AppUtils.showLoadingIndicatorDialog(false, loginResponse.getMessage(), this, false);
        }
    }

    @Override
    public void onLoginFailure(String errorMsg) {
        // The error text passed in is not shown; the user sees only the generic login-failed text.
        AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.login_failed), this, false);
    }

    @Override
    public void onConnectTrakkerzSuccess(GetTrakkerzIdRespone getTrakkerzIdRespone) {
        // Values are saved only when the response is ok and carries a data model; otherwise
        // preferences are left as they were.
        if (getTrakkerzIdRespone.isOk()) {
            TrakkerzIdResponseDateModel trakkerzIdResponseDateModel = getTrakkerzIdRespone.getTrakkerzIdResponseDateModel();
            if (trakkerzIdResponseDateModel != null) {

                // Client id is stored as an int and institution id as a long, under keys from
                // AppPrivilegeConstants.
                editor.putInt(AppPrivilegeConstants.TRAKKERZ_CLIENT_ID, trakkerzIdResponseDateModel.getClientId());
                editor.putLong(AppPrivilegeConstants.TRAKKERZ_INSTITUTION_ID, trakkerzIdResponseDateModel.getInstitutionId());
                editor.putString(AppPrivilegeConstants.TRAKKERZ_PARENT_CODE, trakkerzIdResponseDateModel.getParentCode());
                editor.putString(AppPrivilegeConstants.TRAKKERZ_DRIVER_CODE, trakkerzIdResponseDateModel.getDriverCode());
                editor.apply();

            }
        }

    }

    /**
     * A failure leaves the tracker values as they were and shows nothing to the user.
     */
    @Override
    public void onConnectTrakkerzFailure(String errorMsg) {

    }

}
