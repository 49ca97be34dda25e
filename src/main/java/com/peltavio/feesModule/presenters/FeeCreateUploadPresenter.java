package com.peltavio.feesModule.presenters;

public interface FeeCreateUploadPresenter {
    void fetchFeeCreateUploadStatus(long orgId, long classId, int sectionId, String feeDbId, int mode, int quantity, int feeCreateId, String authToken);
}
