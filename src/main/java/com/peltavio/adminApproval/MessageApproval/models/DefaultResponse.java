/*
 * Reply to an approve call: a success flag and the text shown to the admin as a toast.
 */
package com.peltavio.adminApproval.MessageApproval.models;

public class DefaultResponse {

    private boolean isOk;
    private String message;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }
}
