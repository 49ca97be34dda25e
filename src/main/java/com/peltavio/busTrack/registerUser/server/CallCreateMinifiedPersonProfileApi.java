/*
 * Sends nine profile values in one asynchronous call and routes the result to the view: any
 * non-null 2xx body goes to the success callback, and every other outcome goes to a generic
 * failure text.
 */
package com.peltavio.busTrack.registerUser.server;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.busTrack.registerUser.model.response.wrapper.CreateMinifiedPersonResponse;
import com.peltavio.busTrack.registerUser.viewInterfaces.CreateMinifiedPersonProfileView;
import com.peltavio.retrofit.PeltavioRestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers the user with the bus tracker (Persons/CreateMinifiedPersonProfile).
 */
public class CallCreateMinifiedPersonProfileApi {

    /**
     * The arguments go to the service unchanged and in this order. The method returns at once and
     * the view is called later. The body's ok flag is not inspected, so a reply with ok false
     * still reaches the success callback.
     */
    public static void handleCreateMinifiedPersonRequest(String username, String password, String firstName, String lastName,
                                                         String fcmToken, String personType, String source, String mobile,
                                                         long institutionId, final CreateMinifiedPersonProfileView view) {
        PeltavioRestClient.getInstance().getApiService().createMinifiedPersonProfile(username, password, firstName, lastName,
                fcmToken, personType, source, mobile, institutionId).enqueue(new Callback<CreateMinifiedPersonResponse>() {
            @Override
            public void onResponse(Call<CreateMinifiedPersonResponse> call, Response<CreateMinifiedPersonResponse> response) {
                // Both checks are needed, because a 2xx reply can still have an empty body, which
                // would otherwise reach the view as null.
                if (response.isSuccessful() && response.body() != null) {
                    view.onCreateMinifiedPersonProfileSuccess(response.body());
                } else {
                    view.onCreateMinifiedPersonProfileFailure(App.getContext().getResources().getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<CreateMinifiedPersonResponse> call, Throwable t) {
                // This path covers transport and parsing errors. The cause is discarded, and the
                // user sees the same text as for an HTTP error.
                view.onCreateMinifiedPersonProfileFailure(App.getContext().getResources().getString(R.string.something_went_wrong));
            }
        });
    }
}
