/*
 * Contract for requesting the due list of one organization, academic year, class and section.
 */
package com.peltavio.feesModule.presenters;

public interface AdminDueListPresenter {
    void fetchAdminDueList(long orgId, int samsAcademicYearId, long classId, int sectionId);
}
