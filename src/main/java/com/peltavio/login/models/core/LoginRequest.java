/*
 * Login request body; username, password and otpId are fixed at construction and have no getters.
 */
package com.peltavio.login.models.core;

public class LoginRequest {

    private String username;
    private String password;
    private int otpId;

    public LoginRequest(String username, String password, int otpId) {
        this.username = username;
        this.password = password;
        this.otpId = otpId;
    }
}
