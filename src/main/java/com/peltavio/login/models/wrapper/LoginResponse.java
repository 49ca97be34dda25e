/*
 * Top-level login reply; isOk decides whether onLoginSuccess accepts it or shows message.
 * hashString and loginResponseDetails may be null.
 */
package com.peltavio.login.models.wrapper;

import com.peltavio.login.models.core.LoginResponseDetails;

public class LoginResponse {

    private boolean isOk;
    private String message;
    private String hashString;
    private LoginResponseDetails loginResponseDetails;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public String getHashString() {
        return hashString;
    }

    public LoginResponseDetails getLoginResponseDetails() {
        return loginResponseDetails;
    }
}
