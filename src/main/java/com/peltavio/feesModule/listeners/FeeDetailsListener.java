/*
 * Success and error callbacks for a fee-details request, carrying the full wrapper or a message.
 */
package com.peltavio.feesModule.listeners;

import com.peltavio.feesModule.models.FeePaymentDetails.response.wrapper.FeeDetailsResponse;

public interface FeeDetailsListener {
    void onFeeDetailsFetchSuccess(FeeDetailsResponse response);

    void onFeeDetailsFetchError(String message);
}
