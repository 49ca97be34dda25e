/*
 * Contract for loading one fee template's details for a student, month and academic year.
 */
package com.peltavio.feesModule.presenters;

public interface FeeDetailsPresenter {
    void fetchTemplateDetailsForParent(long userId, long schoolId, int templateId, long studentId, int monthId, int academicYearId);
}
