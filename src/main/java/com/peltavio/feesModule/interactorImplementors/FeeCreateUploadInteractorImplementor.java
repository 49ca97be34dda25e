/*
 * Sends a fee create or upload request for one class and section and reports the result to a
 * FeeCreateUploadListener. Along with the ids, template, mode, amount and month, the request
 * carries the caller's auth token. The call is queued on the shared PayFeesClient service, and its
 * reply is sorted into success, server-reported error, or connectivity error.
 */
package com.peltavio.feesModule.interactorImplementors;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.feesModule.interactors.FeeCreateUploadInteractor;
import com.peltavio.feesModule.listeners.FeeCreateUploadListener;
import com.peltavio.feesModule.models.FeeCreateUpload.response.wrapper.FeeCreateUploadResponse;
import com.peltavio.feesModule.server.PayFeesClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeeCreateUploadInteractorImplementor implements FeeCreateUploadInteractor {
    @Override
    public void fetchFeeCreateUploadStatus( long orgId, long classId, int sectionId, String templateId, int mode, int amount, int monthId, String authToken, final FeeCreateUploadListener listener ) {
        PayFeesClient.getInstance().getPayFeesService().fetchFeeCreateUploadStatus( orgId, classId, sectionId, templateId, mode, amount, monthId, authToken ).enqueue( new Callback<FeeCreateUploadResponse>() {
            @Override
            public void onResponse( Call<FeeCreateUploadResponse> call, Response<FeeCreateUploadResponse> response ) {
                if ( response.isSuccessful() && response.body() != null && response.body().isOk() ) {
                    // On success the listener receives the full FeeCreateUploadResponse, including
                    // its created value.
                    listener.onFeeCreateUploadSuccess( response.body() );
                } else if ( response.isSuccessful() && response.body() != null ) {
                    listener.onFeeCreateUploadError( response.body().getMessage() );
                } else {
                    // An HTTP error status or a missing body falls here and is reported as a
                    // connectivity problem, the same way onFailure reports it.
                    listener.onFeeCreateUploadError(
                            App.getContext().getResources().getString( R.string.check_connectivity ) );
                }
            }

            @Override
            public void onFailure( Call<FeeCreateUploadResponse> call, Throwable t ) {
                listener.onFeeCreateUploadError(
                        App.getContext().getResources().getString( R.string.check_connectivity ) );
            }
        } );
    }
}
