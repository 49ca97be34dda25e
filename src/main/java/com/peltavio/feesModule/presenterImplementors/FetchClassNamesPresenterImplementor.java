/*
 * Fetches class names for a user, organization and academic year and hands the list to the view.
 * Progress is shown before a new interactor is asked, and this presenter receives the result as
 * its listener. On success the list is passed before progress is hidden, so the view handles it
 * while the indicator is still visible. On error progress is hidden first.
 */
package com.peltavio.feesModule.presenterImplementors;

import com.peltavio.feesModule.interactorImplementors.FetchClassNamesInteractorImplementor;
import com.peltavio.feesModule.interactors.FetchClassNamesInteractor;
import com.peltavio.feesModule.listeners.FetchClassNamesListener;
import com.peltavio.feesModule.models.ClassName.response.core.ClassNamesResponseDetails;
import com.peltavio.feesModule.myInterfaces.FetchClassNamesView;
import com.peltavio.feesModule.presenters.FetchClassNamesPresenter;

import java.util.List;

public class FetchClassNamesPresenterImplementor implements FetchClassNamesPresenter, FetchClassNamesListener {

    private FetchClassNamesInteractor fetchClassNamesInteractor;
    private FetchClassNamesView  fetchClassNamesView;

    public FetchClassNamesPresenterImplementor( FetchClassNamesView fetchClassNamesView ) {
        this.fetchClassNamesView = fetchClassNamesView;
    }

    @Override
    public void fetchClassNames( long userId, long orgId, int academicYearId ) {
        fetchClassNamesView.showProgress();
        fetchClassNamesInteractor = new FetchClassNamesInteractorImplementor();
        fetchClassNamesInteractor.fetchClassNames( userId, orgId, academicYearId, this );
    }

    @Override
    public void onClassNamesFetchError( String message ) {
        fetchClassNamesView.hideProgress();
        fetchClassNamesView.onFetchClassNamesError( message );
    }

    @Override
    public void onClassNamesFetchSuccess( List<ClassNamesResponseDetails> responseList  ) {
        // The list arrives already unwrapped from the interactor, so it is passed through as-is.
        fetchClassNamesView.onFetchClassNamesSuccess( responseList );
        fetchClassNamesView.hideProgress();
    }
}
