package com.peltavio.login.InteractorImplementor;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.login.models.core.LoginRequest;
import com.peltavio.login.models.wrapper.LoginResponse;
import com.peltavio.login.myInterface.LoginView;
import com.peltavio.retrofit.PeltavioRestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Logs in through V2Api/Login (otpId 0 for a password login) and hands the reply to the view:
 * any parsed reply, ok or refused, goes to onLoginSuccess, which reads isOk; no reply goes to
 * onLoginFailure.
 */
public class CallLoginApi {

    public static void handleLoginRequest(String username, String password, final LoginView loginView, int otpId) {
        PeltavioRestClient.getInstance().getApiService().login(new LoginRequest(username, password, otpId)).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (response.body() != null) {
                    loginView.onLoginSuccess(response.body());
                } else {
                    loginView.onLoginFailure(App.getContext().getResources().getString(R.string.login_failed));
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                loginView.onLoginFailure(t.getMessage());
            }
        });
    }
}
