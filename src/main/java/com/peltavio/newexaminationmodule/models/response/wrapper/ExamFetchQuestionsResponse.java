/*
 * Server wrapper for the questions call: isOk and message report the outcome, while responseObject
 * carries the two question groups and may be null, so callers check it before use.
 */
package com.peltavio.newexaminationmodule.models.response.wrapper;

import com.peltavio.newexaminationmodule.models.response.core.ExamQuestionsResponseObject;

public class ExamFetchQuestionsResponse {
    private boolean isOk;
    private String message;
    private ExamQuestionsResponseObject responseObject;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public ExamQuestionsResponseObject getResponseObject() {
        return responseObject;
    }
}
