/*
 * Result of sending a message: a success flag and a server message, both read-only.
 */
package com.peltavio.messages.models;

public class SentMessageResponse {
    private boolean isOk;
    private String message;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }
}
