package com.peltavio.feesModule.presenters;

public interface FeeDetailsPresenter {
    void fetchTemplateDetailsForParent(long parentId, long studentId, int schoolYearId, long classId, int sectionId, int transportId);
}
