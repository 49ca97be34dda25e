package com.peltavio.feesModule.interactors;

import com.peltavio.feesModule.listeners.FeeDetailsListener;

public interface FeeDetailsInteractor {
    /**
     * Arguments are passed by position, so callers must keep this order.
     */
    void fetchTemplateDetailsForParent( long parentId, long studentId, int samsAcademicYearId,
                                        long classId, int sectionId, int templateId, FeeDetailsListener listener );
}
