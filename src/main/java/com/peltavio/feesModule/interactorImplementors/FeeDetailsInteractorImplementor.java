/*
 * Fetches a parent's fee template details through a Retrofit service and reports the outcome to a
 * listener. The request is enqueued, so the listener is called later from a callback, not before
 * this method returns. An unsuccessful HTTP status and a transport failure both end in the same
 * connectivity error string.
 */
package com.peltavio.feesModule.interactorImplementors;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.feesModule.interactors.FeeDetailsInteractor;
import com.peltavio.feesModule.listeners.FeeDetailsListener;
import com.peltavio.feesModule.models.FeePaymentDetails.response.wrapper.FeeDetailsResponse;
import com.peltavio.feesModule.server.PayFeesClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeeDetailsInteractorImplementor implements FeeDetailsInteractor {
    @Override
    public void fetchTemplateDetailsForParent( long userId, long schoolId, int templateId,
                                               long studentId, int monthId, int academicYearId, FeeDetailsListener listener ) {
        PayFeesClient.getInstance().getPayFeesService().fetchTemplateDetailsForParent( userId, schoolId,
                templateId, studentId, monthId, academicYearId ).enqueue( new Callback<FeeDetailsResponse>() {
            @Override
            public void onResponse( Call<FeeDetailsResponse> call, Response<FeeDetailsResponse> response ) {
                if ( response.isSuccessful() ) {
                    listener.onFeeDetailsFetchSuccess( response.body() );
                } else {
                    // Non-2xx responses are not told apart from network failures: the server's
                    // error body is ignored and the same localized message is sent.
                    listener.onFeeDetailsFetchError(
                            App.getContext().getResources().getString( R.string.check_connectivity ) );
                }
            }

            @Override
            public void onFailure( Call<FeeDetailsResponse> call, Throwable t ) {
                listener.onFeeDetailsFetchError(
                        App.getContext().getResources().getString( R.string.check_connectivity ) );
            }
        } );
    }
}
