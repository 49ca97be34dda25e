/*
 * Envelope for fee details. Like the other wrappers it has ok and message, but it holds a single
 * FeeDetailsResponseDetails object instead of a list.
 */
package com.peltavio.feesModule.models.FeePaymentDetails.response.wrapper;

import com.peltavio.feesModule.models.FeePaymentDetails.response.core.FeeDetailsResponseDetails;

public class FeeDetailsResponse {
    private boolean ok;
    private String message;
    private FeeDetailsResponseDetails feeDetailsResponseDetails;

    public boolean isOk() {
        return ok;
    }

    public String getMessage() {
        return message;
    }

    public FeeDetailsResponseDetails getFeeDetailsResponseDetails() {
        return feeDetailsResponseDetails;
    }
}
