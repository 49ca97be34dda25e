/*
 * Envelope for fee template months: the ok flag, the server message, and the FeeMonth entries.
 */
package com.peltavio.feesModule.models.FeeTemplates.response;

import java.util.List;

public class FeeTemplatesResponse {
    private boolean ok;
    private String message;
    private List<FeeMonth> response;

    public boolean isOk() {
        return ok;
    }

    public String getMessage() {
        return message;
    }

    public List<FeeMonth> getResponse() {
        return response;
    }
}
