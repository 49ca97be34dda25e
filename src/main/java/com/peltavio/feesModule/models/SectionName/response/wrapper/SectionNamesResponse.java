/*
 * Envelope for section names: the ok flag, the server message, and the SectionNamesResponseDetails
 * list, which is passed on only after ok has been checked.
 */
package com.peltavio.feesModule.models.SectionName.response.wrapper;

import com.peltavio.feesModule.models.SectionName.response.core.SectionNamesResponseDetails;

import java.util.List;

public class SectionNamesResponse {
    private boolean ok;
    private String message;
    private List<SectionNamesResponseDetails> response;

    public boolean isOk() {
        return ok;
    }

    public String getMessage() {
        return message;
    }

    public List<SectionNamesResponseDetails> getResponse() {
        return response;
    }
}
