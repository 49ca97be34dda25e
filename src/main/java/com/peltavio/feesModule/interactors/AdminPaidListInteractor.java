/*
 * Contract for requesting the paid-fee list for a class section, with asynchronous results going
 * to the listener.
 */
package com.peltavio.feesModule.interactors;

import com.peltavio.feesModule.listeners.AdminPaidListListener;

public interface AdminPaidListInteractor {
    void fetchAdminPaidList(long orgId, int samsAcademicYearId, long classId, int sectionId, AdminPaidListListener listener);
}
