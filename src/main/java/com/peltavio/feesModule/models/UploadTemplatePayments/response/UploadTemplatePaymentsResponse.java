/*
 * Upload reply that uses an isOk field with a getIsOk getter, unlike the ok and isOk() pair in the
 * other wrappers.
 */
package com.peltavio.feesModule.models.UploadTemplatePayments.response;

public class UploadTemplatePaymentsResponse {
    private boolean isOk;
    private String message;

    public boolean getIsOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }
}
