/*
 * Read-only reply holding a success flag and a message; with no setters or constructor, only
 * reflection fills them.
 */
package com.peltavio.feedHome;

public class RegisterUserDeviceResponse {

    private boolean isOk;
    private String message;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }
}
