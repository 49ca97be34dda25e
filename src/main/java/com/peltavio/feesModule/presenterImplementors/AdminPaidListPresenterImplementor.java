/*
 * Presenter for the admin paid-fee list. It shows progress on the view, asks a new interactor to
 * fetch the list for the given organization, year, class and section, and passes itself as the
 * listener. Each callback hides progress first and then forwards either the unwrapped payload or
 * the error message. This way the indicator is cleared before the view reacts.
 */
package com.peltavio.feesModule.presenterImplementors;

import com.peltavio.feesModule.interactorImplementors.AdminPaidListInteractorImplementor;
import com.peltavio.feesModule.interactors.AdminPaidListInteractor;
import com.peltavio.feesModule.listeners.AdminPaidListListener;
import com.peltavio.feesModule.models.PaidFeeDetails.response.wrapper.AdminPaidListResponse;
import com.peltavio.feesModule.myInterfaces.AdminPaidListView;
import com.peltavio.feesModule.presenters.AdminPaidListPresenter;

public class AdminPaidListPresenterImplementor implements AdminPaidListPresenter, AdminPaidListListener {

    private AdminPaidListView adminPaidListView;
    private AdminPaidListInteractor adminPaidListInteractor;


    public AdminPaidListPresenterImplementor( AdminPaidListView adminPaidListView ) {
        this.adminPaidListView = adminPaidListView;
    }

    @Override
    public void fetchAdminPaidList( long orgId, int samsAcademicYearId, long classId, int sectionId ) {
        adminPaidListView.showProgress();
        // Replaces any earlier interactor; the result comes back to this presenter through its
        // listener methods.
        adminPaidListInteractor = new AdminPaidListInteractorImplementor();
        adminPaidListInteractor.fetchAdminPaidList( orgId, samsAcademicYearId, classId, sectionId, this );
    }

    @Override
    public void onAdminPaidListFetchSuccess( AdminPaidListResponse adminPaidListResponse ) {
        adminPaidListView.hideProgress();
        adminPaidListView.onFetchAdminPaidListSuccess( adminPaidListResponse.getResponse() );
    }

    @Override
    public void onAdminPaidListFetchError( String message ) {
        adminPaidListView.hideProgress();
        adminPaidListView.onFetchAdminPaidListError( message );
    }
}
