/*
 * Screen contract for a fee create or upload: progress controls, plus the full response or an
 * error message.
 */
package com.peltavio.feesModule.myInterfaces;

import com.peltavio.feesModule.models.FeeCreateUpload.response.wrapper.FeeCreateUploadResponse;

public interface FeeCreateUploadView {
    void showProgress();

    void hideProgress();

    void onFeeCreateUploadSuccess(FeeCreateUploadResponse response);

    void onFeeCreateUploadError(String message);
}
