/*
 * Read-only wrapper Gson fills from the OTP fetch reply. The field is named ok, so Gson maps it
 * from the JSON key "ok", and getResponseObject is null when the body lacks that object.
 */
package com.peltavio.otpLogin.models.wrapper.response;

import com.peltavio.otpLogin.models.core.response.OTPDetails;

public class FetchOTPResponse {

    private boolean ok;
    private String message;
    private OTPDetails responseObject;

    public boolean isOk() {
        return ok;
    }

    public String getMessage() {
        return message;
    }

    public OTPDetails getResponseObject() {
        return responseObject;
    }
}
