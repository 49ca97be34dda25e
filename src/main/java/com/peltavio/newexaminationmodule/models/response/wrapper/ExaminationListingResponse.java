/*
 * Server wrapper for the exam listing; the listing screen treats it as success only when isOk is
 * true and responseObject is non-null, and otherwise shows message if it has text.
 */
package com.peltavio.newexaminationmodule.models.response.wrapper;

import com.peltavio.newexaminationmodule.models.response.core.ExaminationListingItem;

import java.util.List;

public class ExaminationListingResponse {
    private boolean isOk;
    private String message;
    private List<ExaminationListingItem> responseObject;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public List<ExaminationListingItem> getResponseObject() {
        return responseObject;
    }
}
