/*
 * Envelope for the due list: an ok flag, the server message, and the DueFeeDetails rows, which
 * callers unwrap only when ok is true.
 */
package com.peltavio.feesModule.models.DueFeesDetails.response.wrapper;

import com.peltavio.feesModule.models.DueFeesDetails.response.core.DueFeeDetails;

import java.util.List;

public class AdminDueListResponse {
    private boolean ok;
    private String message;
    private List<DueFeeDetails> response;

    public boolean isOk() {
        return ok;
    }

    public String getMessage() {
        return message;
    }

    public List<DueFeeDetails> getResponse() {
        return response;
    }
}
