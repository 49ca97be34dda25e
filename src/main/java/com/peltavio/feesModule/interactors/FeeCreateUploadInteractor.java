package com.peltavio.feesModule.interactors;

import com.peltavio.feesModule.listeners.FeeCreateUploadListener;

public interface FeeCreateUploadInteractor {
    void fetchFeeCreateUploadStatus(long orgId, long classId, int sectionId, String feeDbId, int mode, int quantity, int feeCreateId, String authToken, FeeCreateUploadListener listener);
}
