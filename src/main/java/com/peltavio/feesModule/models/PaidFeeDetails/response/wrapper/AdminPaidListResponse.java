/*
 * Envelope for the paid list: the ok flag, the server message, and the PaidFeeDetails rows, read
 * only when ok is true.
 */
package com.peltavio.feesModule.models.PaidFeeDetails.response.wrapper;

import com.peltavio.feesModule.models.PaidFeeDetails.response.core.PaidFeeDetails;

import java.util.List;

public class AdminPaidListResponse {
    private boolean ok;
    private String message;
    private List<PaidFeeDetails> response;

    public boolean isOk() {
        return ok;
    }

    public String getMessage() {
        return message;
    }

    public List<PaidFeeDetails> getResponse() {
        return response;
    }
}
