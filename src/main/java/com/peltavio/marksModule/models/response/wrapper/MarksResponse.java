package com.peltavio.marksModule.models.response.wrapper;

import com.peltavio.marksModule.models.response.intermediate.FinalMarkSheet;

/**
 * The user's marksheets; responseObject is null when the reply is not ok.
 */
public class MarksResponse {
    private boolean isOk;
    private String message;
    private FinalMarkSheet responseObject;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public FinalMarkSheet getResponseObject() {
        return responseObject;
    }
}
