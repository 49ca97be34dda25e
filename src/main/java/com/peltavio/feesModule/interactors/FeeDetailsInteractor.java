/*
 * Contract for requesting fee template details for one student, month and academic year, with
 * results delivered to the given listener.
 */
package com.peltavio.feesModule.interactors;

import com.peltavio.feesModule.listeners.FeeDetailsListener;

public interface FeeDetailsInteractor {
    void fetchTemplateDetailsForParent( long userId, long schoolId, int templateId,
                                        long studentId, int monthId, int academicYearId, FeeDetailsListener listener );
}
