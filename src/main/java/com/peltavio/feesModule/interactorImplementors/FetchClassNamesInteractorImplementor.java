/*
 * Fetches the class names available to a user in an organisation and academic year. Unlike the
 * admin list interactors, success passes only the unwrapped list to the FetchClassNamesListener.
 * The call is asynchronous through the shared PayFeesClient service, and each reply leads to one
 * success or error callback.
 */
package com.peltavio.feesModule.interactorImplementors;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.feesModule.interactors.FetchClassNamesInteractor;
import com.peltavio.feesModule.listeners.FetchClassNamesListener;
import com.peltavio.feesModule.models.ClassName.response.wrapper.ClassNamesResponse;
import com.peltavio.feesModule.server.PayFeesClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FetchClassNamesInteractorImplementor implements FetchClassNamesInteractor {
    @Override
    public void fetchClassNames( long userId, long orgId, int academicYearId, final FetchClassNamesListener listener ) {
        PayFeesClient.getInstance().getPayFeesService().fetchClassNames( userId, orgId, academicYearId ).enqueue( new Callback<ClassNamesResponse>() {
            @Override
            public void onResponse( Call<ClassNamesResponse> call, Response<ClassNamesResponse> response ) {
                if ( response.isSuccessful() && response.body() != null && response.body().isOk() ) {
                    // The list comes straight from the wrapper, so it is null if the body has no
                    // response field.
                    listener.onClassNamesFetchSuccess( response.body().getResponse() );
                } else if ( response.isSuccessful() && response.body() != null ) {
                    listener.onClassNamesFetchError( response.body().getMessage() );
                } else {
                    // A non-2xx status or an empty body is reported with the localized
                    // connectivity text.
                    listener.onClassNamesFetchError(
                            App.getContext().getResources().getString( R.string.check_connectivity ) );
                }
            }

            @Override
            public void onFailure( Call<ClassNamesResponse> call, Throwable t ) {
                listener.onClassNamesFetchError(
                        App.getContext().getResources().getString( R.string.check_connectivity ) );
            }
        } );
    }
}
