/*
 * Screen callbacks for a template payments upload, with the full response or an error message.
 */
package com.peltavio.feesModule.myInterfaces;

import com.peltavio.feesModule.models.UploadTemplatePayments.response.UploadTemplatePaymentsResponse;

public interface UploadTemplatePaymentsView {
    void onUploadTemplatePaymentsSuccess(UploadTemplatePaymentsResponse response);

    void onUploadTemplatePaymentsError(String errorMessage);
}
