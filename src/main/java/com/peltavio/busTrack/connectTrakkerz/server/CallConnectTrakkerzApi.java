/*
 * Fires one asynchronous request and folds its outcomes into two view callbacks: a non-null body
 * goes to success, while HTTP errors, empty bodies and transport failures all get the same generic
 * failure text.
 */
package com.peltavio.busTrack.connectTrakkerz.server;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.busTrack.connectTrakkerz.model.response.wrapper.GetTrakkerzIdRespone;
import com.peltavio.busTrack.connectTrakkerz.viewInterfaces.ConnectTrakkerzView;
import com.peltavio.retrofit.PeltavioRestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Links the school to the bus tracker (Clients/TrakkerzLogin) and hands the reply to the view.
 */
public class CallConnectTrakkerzApi {

    /**
     * Returns at once, and the view is called later from the Retrofit callback. The body's own ok
     * flag is not checked here, so a 2xx reply with ok false still reaches the success callback.
     */
    public static void handleConnectTrakkerzRequest(String clientName, String institutionName, int schoolId, int appLogin, final ConnectTrakkerzView view) {
        PeltavioRestClient.getInstance().getApiService().trakkerzLogin(clientName, institutionName, schoolId, appLogin).enqueue(new Callback<GetTrakkerzIdRespone>() {
            @Override
            public void onResponse(Call<GetTrakkerzIdRespone> call, Response<GetTrakkerzIdRespone> response) {
                // isSuccessful means a 2xx status, and the null check covers a 2xx reply with an
                // empty body.
                if (response.isSuccessful() && response.body() != null) {
                    view.onConnectTrakkerzSuccess(response.body());
                } else {
                    view.onConnectTrakkerzFailure(App.getContext().getResources().getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<GetTrakkerzIdRespone> call, Throwable t) {
                // Network and conversion errors land here, and the Throwable is dropped.
                view.onConnectTrakkerzFailure(App.getContext().getResources().getString(R.string.something_went_wrong));
            }
        });
    }
}
