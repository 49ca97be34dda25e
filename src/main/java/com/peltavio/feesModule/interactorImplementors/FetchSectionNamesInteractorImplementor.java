/*
 * Fetches the section names of one class for a user, organisation and academic year, and delivers
 * them to a FetchSectionNamesListener. The request is queued asynchronously on PayFeesClient's
 * service. The reply is sorted into a success carrying the unwrapped section list, a server
 * message, or a connectivity error string.
 */
package com.peltavio.feesModule.interactorImplementors;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.feesModule.interactors.FetchSectionNamesInteractor;
import com.peltavio.feesModule.listeners.FetchSectionNamesListener;
import com.peltavio.feesModule.models.SectionName.response.wrapper.SectionNamesResponse;
import com.peltavio.feesModule.server.PayFeesClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FetchSectionNamesInteractorImplementor implements FetchSectionNamesInteractor {
    @Override
    public void fetchSectionNames( long userId, long orgId, int academicYearId, int classId, final FetchSectionNamesListener listener ) {
        PayFeesClient.getInstance().getPayFeesService().fetchSectionNames( userId, orgId, academicYearId, classId ).enqueue( new Callback<SectionNamesResponse>() {
            @Override
            public void onResponse( Call<SectionNamesResponse> call, Response<SectionNamesResponse> response ) {
                if ( response.isSuccessful() && response.body() != null && response.body().isOk() ) {
                    // Only the inner list is passed on, and each entry still holds its own
                    // subjects list.
                    listener.onSectionNamesFetchSuccess( response.body().getResponse() );
                } else if ( response.isSuccessful() && response.body() != null ) {
                    // The server responded with ok set to false, so its message goes to the
                    // listener as it is.
                    listener.onSectionNamesFetchError( response.body().getMessage() );
                } else {
                    listener.onSectionNamesFetchError(
                            App.getContext().getResources().getString( R.string.check_connectivity ) );
                }
            }

            @Override
            public void onFailure( Call<SectionNamesResponse> call, Throwable t ) {
                listener.onSectionNamesFetchError(
                        App.getContext().getResources().getString( R.string.check_connectivity ) );
            }
        } );
    }
}
