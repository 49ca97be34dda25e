/*
 * Contract for requesting the paid list of one organization, academic year, class and section.
 */
package com.peltavio.feesModule.presenters;

public interface AdminPaidListPresenter {
    void fetchAdminPaidList(long orgId, int samsAcademicYearId, long classId, int sectionId);
}
