/*
 * Requests the admin due-fee list for an organization, academic year, class and section, and
 * relays the interactor's callbacks to the view. Unlike the paid-list presenter, it never shows or
 * hides a progress indicator. On success it unwraps the response and passes only its inner payload
 * to the view. On error it forwards the message unchanged.
 */
package com.peltavio.feesModule.presenterImplementors;

import com.peltavio.feesModule.interactorImplementors.AdminDueListInteractorImplementor;
import com.peltavio.feesModule.interactors.AdminDueListInteractor;
import com.peltavio.feesModule.listeners.AdminDueListListener;
import com.peltavio.feesModule.models.DueFeesDetails.response.wrapper.AdminDueListResponse;
import com.peltavio.feesModule.myInterfaces.AdminDueListView;
import com.peltavio.feesModule.presenters.AdminDueListPresenter;

public class AdminDueListPresenterImplementor implements AdminDueListPresenter, AdminDueListListener {

    private AdminDueListView adminDueListView;
    private AdminDueListInteractor adminDueListInteractor;


    public AdminDueListPresenterImplementor( AdminDueListView adminDueListView ) {
        this.adminDueListView = adminDueListView;
    }
    @Override
    public void fetchAdminDueList( long orgId, int samsAcademicYearId, long classId, int sectionId ) {
        // A new interactor is created on every fetch and replaces the one held from any earlier
        // call; this presenter is passed as its listener.
        adminDueListInteractor = new AdminDueListInteractorImplementor();
        adminDueListInteractor.fetchAdminDueList( orgId, samsAcademicYearId, classId, sectionId, this );
    }

    @Override
    public void onAdminDueListFetchSuccess( AdminDueListResponse adminDueListResponse ) {
        adminDueListView.onFetchAdminDueListSuccess( adminDueListResponse.getResponse() );
    }

    @Override
    public void onAdminDueListFetchError( String message ) {
        adminDueListView.onFetchAdminDueListError( message );
    }
}
