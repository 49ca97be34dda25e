/*
 * Reports an edit's outcome as a success flag and a message, with no setters.
 */
package com.peltavio.feedEdit.models.response;

public class EditHomeworkResponse {

    private boolean isOk;
    private String message;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }
}
