/*
 * Signs a user in with a username and password and, once the server accepts, completes the session
 * setup. A click or the backward-compatible extras lead to handleLoginRequest, which checks the
 * network, shows a loading dialog and calls CallLoginApi; the outcome returns through the
 * LoginView callbacks. On an accepted reply, onLoginSuccess may first save the signed-in account
 * to the database. It then clears stored login data, passes the reply to
 * AppUtils.handleCommonLoginResponse and starts a thread for the bus-track connect call. The
 * success callback of that call writes its ids through the same preferences editor.
 */
package com.peltavio.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.admissionEnquiry.activities.AdmissionEnquiryActivity;
import com.peltavio.busTrack.connectTrakkerz.model.response.core.TrakkerzIdResponseDateModel;
import com.peltavio.busTrack.connectTrakkerz.model.response.wrapper.GetTrakkerzIdRespone;
import com.peltavio.busTrack.connectTrakkerz.server.CallConnectTrakkerzApi;
import com.peltavio.busTrack.connectTrakkerz.viewInterfaces.ConnectTrakkerzView;
import com.peltavio.databaseHelper.models.Account;
import com.peltavio.login.InteractorImplementor.CallLoginApi;
import com.peltavio.login.models.wrapper.LoginResponse;
import com.peltavio.login.myInterface.LoginView;
import com.peltavio.otpLogin.activities.EnterMobileNumberForOTPActivity;
import com.peltavio.utils.AppPrivilegeConstants;
import com.peltavio.utils.AppUtils;

/**
 * Username/password login. Extras: isBackwardCompatible with USERNAME/PASSWORD (credentials saved by
 * the previous app version: logs in at once), addAccount (signs in a further account while one is
 * signed in), redirectTo (passed on to MainActivity).
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, LoginView, ConnectTrakkerzView {

    private EditText etUsername;
    private EditText etPassword;
    private Button btnLogin;
    private TextView tvLoginWithOtp;
    private TextView tvAdmissionEnquiry;
    /**
     * One editor on the user preferences, created in onCreate; handleCommonLoginResponse and
     * onConnectTrakkerzSuccess both write through it, so any pending edits on it are committed
     * together by the next apply.
     */
    private SharedPreferences.Editor editor;
    /**
     * Stays "" when the redirectTo extra is absent, so handleCommonLoginResponse never receives
     * null from here.
     */
    private String redirectTo = "";
    /**
     * True whenever "addAccount" is present as a String extra, whatever its value, even ""; a
     * non-String extra under that key reads as null and leaves it false.
     */
    private boolean isAddAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Points the static AppUtils.sharedpreferences at the user file; onLoginSuccess and its
        // background thread read through it later, so this must run before any login call.
        AppUtils.sharedpreferences = getSharedPreferences(AppUtils.USER_PREFERENCES, Context.MODE_PRIVATE);
        editor = AppUtils.sharedpreferences.edit();

        etUsername = (EditText) findViewById(R.id.etUsername);
        etPassword = (EditText) findViewById(R.id.etPassword);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        tvLoginWithOtp = (TextView) findViewById(R.id.tvLoginWithOtp);
        tvAdmissionEnquiry = (TextView) findViewById(R.id.tvAdmissionEnquiry);
        btnLogin.setOnClickListener(this);
        tvLoginWithOtp.setOnClickListener(this);
        tvAdmissionEnquiry.setOnClickListener(this);

        Intent intent = getIntent();
        if (intent.getStringExtra("redirectTo") != null) {
            redirectTo = intent.getStringExtra("redirectTo");
        }
        isAddAccount = intent.getStringExtra("addAccount") != null;
        // Fills the fields for display, then logs in at once without the empty-field checks in
        // onClick; the extras are sent untrimmed.
        if (intent.getBooleanExtra("isBackwardCompatible", false)) {
            etUsername.setText(intent.getStringExtra("USERNAME"));
            etPassword.setText(intent.getStringExtra("PASSWORD"));
            handleLoginRequest(intent.getStringExtra("USERNAME"), intent.getStringExtra("PASSWORD"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin:
                // Both values are trimmed, so a password of only spaces counts as empty and
                // leading or trailing spaces are never sent.
                String username = etUsername.getText().toString().trim();
                String password = etPassword.getText().toString().trim();
                if (!AppUtils.stringNotEmpty(username)) {
                    Toast.makeText(this, App.getContext().getResources().getString(R.string.username_field_cannot_be_left_empty), Toast.LENGTH_SHORT).show();
                } else if (!AppUtils.stringNotEmpty(password)) {
                    Toast.makeText(this, App.getContext().getResources().getString(R.string.password_field_cannot_be_empty), Toast.LENGTH_SHORT).show();
                } else {
                    handleLoginRequest(username, password);
                }
                break;
            case R.id.tvLoginWithOtp:
                // finish() removes this screen, so going back from the next screen does not return
                // here.
                startActivity(new Intent(this, EnterMobileNumberForOTPActivity.class));
                finish();
                break;
            case R.id.tvAdmissionEnquiry:
                startActivity(new Intent(this, AdmissionEnquiryActivity.class));
                finish();
                break;
        }
    }

    private void handleLoginRequest(String username, String password) {
        // With no network, no dialog is shown and no request is made; only the internet error
        // appears.
        if (AppUtils.isNetworkAvailable(this)) {
            AppUtils.showLoadingIndicatorDialog(true, App.getContext().getResources().getString(R.string.logging_you_in), this, false);
            CallLoginApi.handleLoginRequest(username, password, this, 0);
        } else {
            AppUtils.showInternetError(this);
        }
    }

    @Override
    public void onLoginSuccess(LoginResponse loginResponse) {
        // isOk false means the server answered but refused; its own message goes to the dialog
        // helper instead of the fixed failure text.
        if (loginResponse.isOk()) {
            // Keeps the account being left in the account list when another one is added.
            if (isAddAccount && AppUtils.sharedpreferences.getBoolean("isLoggedIn", false)
                    && AppUtils.stringNotEmpty(AppUtils.sharedpreferences.getString("userId", ""))) {
                // The stored userId must be a decimal integer string, e.g. "42" gives 42; the
                // check above only rules out an empty string.
                int userId = Integer.parseInt(AppUtils.sharedpreferences.getString("userId", ""));
                AppUtils.databaseHandler.addAccount(new Account(userId, userId, AppUtils.sharedpreferences.getString("username", ""),
                        AppUtils.sharedpreferences.getString("password", ""), AppUtils.sharedpreferences.getString("name", ""),
                        AppUtils.sharedpreferences.getString("userProfilePhoto", "")));
            }
            // Removes "LoginData" from the separate "PrerferenceLoginDetails" file (name as spelt)
            // before the new reply is handled.
            getSharedPreferences("PrerferenceLoginDetails", MODE_PRIVATE).edit().remove("LoginData").apply();
            // Keep this before the thread below, which reads schoolName and schoolId from
            // preferences.
            AppUtils.handleCommonLoginResponse(loginResponse, editor, redirectTo, this, "", true);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Because of &&, schoolId is parsed only when schoolName is non-empty; e.g.
                    // schoolName "" or schoolId "0" skips the call, while a name with schoolId "7"
                    // sends 7.
                    if (!AppUtils.sharedpreferences.getString("schoolName", "").equalsIgnoreCase("") && (Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "")) != 0))
                        CallConnectTrakkerzApi.handleConnectTrakkerzRequest("peltavio", AppUtils.sharedpreferences.getString("schoolName", ""),
                                Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "")), 1, LoginActivity.this);
                }
            }).start();
        } else {
            AppUtils.showLoadingIndicatorDialog(false, loginResponse.getMessage(), this, false);
        }
    }

    @Override
    public void onLoginFailure(String errorMsg) {
        // Shows the fixed login_failed text whatever errorMsg holds, whether the body was null or
        // the network call failed.
        AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.login_failed), this, false);
    }

    @Override
    public void onConnectTrakkerzSuccess(GetTrakkerzIdRespone getTrakkerzIdRespone) {
        // Nothing is stored unless the reply is ok and carries a data model; otherwise earlier
        // stored values stay unchanged.
        if (getTrakkerzIdRespone.isOk()) {
            TrakkerzIdResponseDateModel trakkerzIdResponseDateModel = getTrakkerzIdRespone.getTrakkerzIdResponseDateModel();
            if (trakkerzIdResponseDateModel != null) {
                editor.putInt(AppPrivilegeConstants.TRAKKERZ_CLIENT_ID, trakkerzIdResponseDateModel.getClientId());
                editor.putLong(AppPrivilegeConstants.TRAKKERZ_INSTITUTION_ID, trakkerzIdResponseDateModel.getInstitutionId());
                editor.putString(AppPrivilegeConstants.TRAKKERZ_PARENT_CODE, trakkerzIdResponseDateModel.getParentCode());
                editor.putString(AppPrivilegeConstants.TRAKKERZ_DRIVER_CODE, trakkerzIdResponseDateModel.getDriverCode());
                editor.apply();
            }
        }
    }

    /**
     * A failed connect call changes nothing; the login already handled stands.
     */
    @Override
    public void onConnectTrakkerzFailure(String errorMsg) {
    }
}
