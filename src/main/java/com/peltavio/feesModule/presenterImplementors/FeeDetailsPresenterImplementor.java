package com.peltavio.feesModule.presenterImplementors;

import com.peltavio.feesModule.interactorImplementors.FeeDetailsInteractorImplementor;
import com.peltavio.feesModule.interactors.FeeDetailsInteractor;
import com.peltavio.feesModule.listeners.FeeDetailsListener;
import com.peltavio.feesModule.models.FeePaymentDetails.response.wrapper.FeeDetailsResponse;
import com.peltavio.feesModule.myInterfaces.FeeDetailsView;
import com.peltavio.feesModule.presenters.FeeDetailsPresenter;

/**
 * Loads a parent's fee template details. It shows progress, creates a local interactor, and passes
 * itself as the listener for the asynchronous result. Both callbacks hide progress before
 * forwarding the whole response or the error message to the view. The interactor is kept only in a
 * local variable, not in a field of this presenter.
 */
public class FeeDetailsPresenterImplementor implements FeeDetailsPresenter, FeeDetailsListener {
    private FeeDetailsView feeDetailsView;

    public FeeDetailsPresenterImplementor( FeeDetailsView feeDetailsView ) {
        this.feeDetailsView = feeDetailsView;
    }

    @Override
    public void fetchTemplateDetailsForParent( long userId, long schoolId, int templateId,
                                               long studentId, int monthId, int academicYearId ) {
        feeDetailsView.showProgress();
        FeeDetailsInteractor feeDetailsInteractor = new FeeDetailsInteractorImplementor();
        feeDetailsInteractor.fetchTemplateDetailsForParent( userId, schoolId, templateId, studentId, monthId,
                academicYearId, this );
    }

    @Override
    public void onFeeDetailsFetchSuccess( FeeDetailsResponse response ) {
        feeDetailsView.hideProgress();
        // The whole wrapper response is forwarded; any unwrapping is left to the view.
        feeDetailsView.onFetchFeeDetailsSuccess( response );
    }

    @Override
    public void onFeeDetailsFetchError( String message ) {
        feeDetailsView.hideProgress();
        feeDetailsView.onFetchFeeDetailsError( message );
    }
}
