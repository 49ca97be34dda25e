/*
 * Request body holding one mobile number, set through setMobile after the no-argument constructor.
 */
package com.peltavio.otpLogin.models.core.request;

public class FetchOTPRequest {

    private String mobile;

    public FetchOTPRequest() {
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
