/*
 * Fetches the admin paid-fee list for one organisation, academic year, class and section, and
 * passes the outcome to an AdminPaidListListener. The request is queued asynchronously on the
 * shared PayFeesClient service, and this method returns before any reply. Every path ends in one
 * listener call: the full wrapper on success, otherwise a message.
 */
package com.peltavio.feesModule.interactorImplementors;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.feesModule.interactors.AdminPaidListInteractor;
import com.peltavio.feesModule.listeners.AdminPaidListListener;
import com.peltavio.feesModule.models.PaidFeeDetails.response.wrapper.AdminPaidListResponse;
import com.peltavio.feesModule.server.PayFeesClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdminPaidListInteractorImplementor implements AdminPaidListInteractor {
    @Override
    public void fetchAdminPaidList( long orgId, int samsAcademicYearId, long classId, int sectionId, final AdminPaidListListener listener ) {
        PayFeesClient.getInstance().getPayFeesService().fetchAdminPaidList( orgId, samsAcademicYearId, classId, sectionId ).enqueue( new Callback<AdminPaidListResponse>() {
            @Override
            public void onResponse( Call<AdminPaidListResponse> call, Response<AdminPaidListResponse> response ) {
                if ( response.isSuccessful() && response.body() != null && response.body().isOk() ) {
                    // The whole wrapper is handed over, not just its list, so the listener reads
                    // getResponse itself.
                    listener.onAdminPaidListFetchSuccess( response.body() );
                } else if ( response.isSuccessful() && response.body() != null ) {
                    // The server answered but set ok to false, so its own message is passed
                    // through unchanged; this can be null if the body carried none.
                    listener.onAdminPaidListFetchError( response.body().getMessage() );
                } else {
                    listener.onAdminPaidListFetchError(
                            App.getContext().getResources().getString( R.string.check_connectivity ) );
                }
            }

            @Override
            public void onFailure( Call<AdminPaidListResponse> call, Throwable t ) {
                listener.onAdminPaidListFetchError(
                        App.getContext().getResources().getString( R.string.check_connectivity ) );
            }
        } );
    }
}
