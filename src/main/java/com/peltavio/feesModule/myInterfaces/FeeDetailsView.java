/*
 * Screen contract for fee details: progress controls, plus the full FeeDetailsResponse wrapper or
 * an error message.
 */
package com.peltavio.feesModule.myInterfaces;

import com.peltavio.feesModule.models.FeePaymentDetails.response.wrapper.FeeDetailsResponse;

public interface FeeDetailsView {
    void showProgress();

    void hideProgress();

    void onFetchFeeDetailsSuccess(FeeDetailsResponse response);

    void onFetchFeeDetailsError(String errorMessage);
}
