/*
 * Outcome callbacks for a fee create or upload: the whole response on success, or an error string.
 */
package com.peltavio.feesModule.listeners;

import com.peltavio.feesModule.models.FeeCreateUpload.response.wrapper.FeeCreateUploadResponse;

public interface FeeCreateUploadListener {
    void onFeeCreateUploadSuccess(FeeCreateUploadResponse response);

    void onFeeCreateUploadError(String message);
}
