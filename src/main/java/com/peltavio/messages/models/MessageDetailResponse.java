/*
 * Wraps one message-detail result: isOk flags success, message carries the server text, and
 * responseObject, which may be null, holds the message.
 */
package com.peltavio.messages.models;

public class MessageDetailResponse {
    private boolean isOk;
    private String message;
    private InboxMessage responseObject;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public InboxMessage getResponseObject() {
        return responseObject;
    }
}
