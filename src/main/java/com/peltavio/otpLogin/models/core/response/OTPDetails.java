/*
 * OTP fetch payload: the code and its id as ints, plus a user name and password. It has getters
 * only, so the values arrive by deserialization.
 */
package com.peltavio.otpLogin.models.core.response;

public class OTPDetails {

    private int otp;
    private int otpId;
    private String userName;
    private String password;

    public int getOtp() {
        return otp;
    }

    public int getOtpId() {
        return otpId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
