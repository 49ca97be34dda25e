/*
 * Contract for a fee create-upload call for one class section and month, carrying an auth token.
 */
package com.peltavio.feesModule.presenters;

public interface FeeCreateUploadPresenter {
    void fetchFeeCreateUploadStatus(long orgId, long classId, int sectionId, String templateId, int mode, int amount, int monthId, String authToken);
}
