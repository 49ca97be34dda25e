/*
 * Screen contract for the paid list: progress show and hide, plus the unwrapped PaidFeeDetails
 * rows or an error message.
 */
package com.peltavio.feesModule.myInterfaces;

import com.peltavio.feesModule.models.PaidFeeDetails.response.core.PaidFeeDetails;

import java.util.List;

public interface AdminPaidListView {
    void showProgress();

    void hideProgress();

    void onFetchAdminPaidListSuccess(List<PaidFeeDetails> paidList);

    void onFetchAdminPaidListError(String message);
}
