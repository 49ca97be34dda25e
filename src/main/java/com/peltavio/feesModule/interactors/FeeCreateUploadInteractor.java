/*
 * Contract for sending a fee create or upload request carrying the ids, template, mode, amount,
 * month and auth token.
 */
package com.peltavio.feesModule.interactors;

import com.peltavio.feesModule.listeners.FeeCreateUploadListener;

public interface FeeCreateUploadInteractor {
    void fetchFeeCreateUploadStatus(long orgId, long classId, int sectionId, String templateId, int mode, int amount, int monthId, String authToken, FeeCreateUploadListener listener);
}
