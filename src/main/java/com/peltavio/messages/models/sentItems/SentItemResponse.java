/*
 * Wraps a sent-items result: a success flag, a server message and the list of InboxMessage
 * entries, which stays null when it is not set.
 */
package com.peltavio.messages.models.sentItems;

import com.peltavio.messages.models.InboxMessage;

import java.util.List;

public class SentItemResponse {
    private boolean isOk;
    private String message;
    private List<InboxMessage> responseObject;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public List<InboxMessage> getResponseObject() {
        return responseObject;
    }
}
