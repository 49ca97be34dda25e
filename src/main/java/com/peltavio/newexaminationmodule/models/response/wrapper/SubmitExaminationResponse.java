/*
 * Result of an exam submission: only a success flag and the server's message.
 */
package com.peltavio.newexaminationmodule.models.response.wrapper;

public class SubmitExaminationResponse {
    private boolean isOk;
    private String message;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }
}
