/*
 * Fetches section names within one class for a user, organization and academic year, and gives
 * them to the view. A new interactor is created on each call, and this presenter serves as its
 * listener. Success passes the list to the view and then hides progress. An error hides progress
 * and then passes the message.
 */
package com.peltavio.feesModule.presenterImplementors;

import com.peltavio.feesModule.interactorImplementors.FetchSectionNamesInteractorImplementor;
import com.peltavio.feesModule.interactors.FetchSectionNamesInteractor;
import com.peltavio.feesModule.listeners.FetchSectionNamesListener;
import com.peltavio.feesModule.models.SectionName.response.core.SectionNamesResponseDetails;
import com.peltavio.feesModule.myInterfaces.FetchSectionNamesView;
import com.peltavio.feesModule.presenters.FetchSectionNamesPresenter;

import java.util.List;

public class FetchSectionNamesPresenterImplementor implements FetchSectionNamesPresenter, FetchSectionNamesListener {

    private FetchSectionNamesInteractor fetchSectionNamesInteractor;
    private FetchSectionNamesView fetchSectionNamesView;

    public FetchSectionNamesPresenterImplementor( FetchSectionNamesView fetchSectionNamesView ) {
        this.fetchSectionNamesView = fetchSectionNamesView;
    }

    @Override
    public void fetchSectionNames( long userId, long orgId, int academicYearId, int classId ) {
        fetchSectionNamesView.showProgress();
        // Each call replaces the stored interactor, but any earlier request was also given this
        // presenter as its listener.
        fetchSectionNamesInteractor = new FetchSectionNamesInteractorImplementor();
        fetchSectionNamesInteractor.fetchSectionNames( userId, orgId, academicYearId, classId, this );
    }

    @Override
    public void onSectionNamesFetchError( String message ) {
        fetchSectionNamesView.hideProgress();
        fetchSectionNamesView.onFetchSectionNamesError( message );
    }

    @Override
    public void onSectionNamesFetchSuccess( List<SectionNamesResponseDetails> responseList ) {
        fetchSectionNamesView.onFetchSectionNamesSuccess( responseList );
        fetchSectionNamesView.hideProgress();
    }
}
