/*
 * Reply to the pending-message fetch: a success flag, server text and the messages. The list is
 * null, not empty, when the JSON omits it.
 */
package com.peltavio.adminApproval.MessageApproval.models;

import java.util.List;

public class UnApprovedMessageListResponse {

    private boolean isOk;
    private String message;
    private List<UnapprovedMessage> responseObjectList;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public List<UnapprovedMessage> getResponseObjectList() {
        return responseObjectList;
    }
}
