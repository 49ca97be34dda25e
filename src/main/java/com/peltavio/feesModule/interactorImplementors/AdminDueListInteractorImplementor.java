/*
 * Fetches the admin due-fee list for one organisation, academic year, class and section, and
 * reports the reply to an AdminDueListListener. The call is queued on the shared PayFeesClient
 * service and returns at once, so the result arrives later in onResponse or onFailure. Each branch
 * below makes exactly one listener call per request.
 */
package com.peltavio.feesModule.interactorImplementors;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.feesModule.interactors.AdminDueListInteractor;
import com.peltavio.feesModule.listeners.AdminDueListListener;
import com.peltavio.feesModule.models.DueFeesDetails.response.wrapper.AdminDueListResponse;
import com.peltavio.feesModule.server.PayFeesClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdminDueListInteractorImplementor implements AdminDueListInteractor {
    @Override
    public void fetchAdminDueList( long orgId, int samsAcademicYearId, long classId, int sectionId, final AdminDueListListener listener ) {
        PayFeesClient.getInstance().getPayFeesService().fetchAdminDueList( orgId, samsAcademicYearId, classId, sectionId ).enqueue( new Callback<AdminDueListResponse>() {
            @Override
            public void onResponse( Call<AdminDueListResponse> call, Response<AdminDueListResponse> response ) {
                // Success needs all three checks: an HTTP success status, a non-null body, and the
                // body's own ok flag set to true.
                if ( response.isSuccessful() && response.body() != null && response.body().isOk() ) {
                    listener.onAdminDueListFetchSuccess( response.body() );
                } else if ( response.isSuccessful() && response.body() != null ) {
                    listener.onAdminDueListFetchError( response.body().getMessage() );
                } else {
                    // A non-2xx status or an empty body gets the same connectivity text as a
                    // transport failure, even though the server did answer.
                    listener.onAdminDueListFetchError(
                            App.getContext().getResources().getString( R.string.check_connectivity ) );
                }
            }

            @Override
            public void onFailure( Call<AdminDueListResponse> call, Throwable t ) {
                listener.onAdminDueListFetchError(
                        App.getContext().getResources().getString( R.string.check_connectivity ) );
            }
        } );
    }
}
