/*
 * Submits a fee creation request through a new interactor and routes the outcome to the view. The
 * request carries organization, class, section, template, mode, amount, month and auth token.
 * Progress is shown before the call and hidden in both callbacks. On success the full response,
 * not an unwrapped payload, reaches the view before progress is hidden, so the success handler
 * runs while the indicator is still up. On error the order is reversed.
 */
package com.peltavio.feesModule.presenterImplementors;

import com.peltavio.feesModule.interactorImplementors.FeeCreateUploadInteractorImplementor;
import com.peltavio.feesModule.interactors.FeeCreateUploadInteractor;
import com.peltavio.feesModule.listeners.FeeCreateUploadListener;
import com.peltavio.feesModule.models.FeeCreateUpload.response.wrapper.FeeCreateUploadResponse;
import com.peltavio.feesModule.myInterfaces.FeeCreateUploadView;
import com.peltavio.feesModule.presenters.FeeCreateUploadPresenter;

public class FeeCreateUploadPresenterImplementor implements FeeCreateUploadPresenter, FeeCreateUploadListener {

    private FeeCreateUploadView feeCreateUploadView;
    private FeeCreateUploadInteractor feeCreateUploadInteractor;

    public FeeCreateUploadPresenterImplementor( FeeCreateUploadView feeCreateUploadView ) {
        this.feeCreateUploadView = feeCreateUploadView;
    }

    @Override
    public void fetchFeeCreateUploadStatus( long orgId, long classId, int sectionId, String templateId, int mode, int amount, int monthId, String authToken ) {
        feeCreateUploadView.showProgress();
        feeCreateUploadInteractor = new FeeCreateUploadInteractorImplementor();
        feeCreateUploadInteractor.fetchFeeCreateUploadStatus( orgId, classId, sectionId, templateId, mode, amount, monthId, authToken, this );
    }

    @Override
    public void onFeeCreateUploadError( String message ) {
        feeCreateUploadView.hideProgress();
        feeCreateUploadView.onFeeCreateUploadError( message );
    }

    @Override
    public void onFeeCreateUploadSuccess( FeeCreateUploadResponse response ) {
        feeCreateUploadView.onFeeCreateUploadSuccess( response );
        feeCreateUploadView.hideProgress();
    }

}
