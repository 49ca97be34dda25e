/*
 * Contract for requesting an organisation's due-fee list for one class section, with the result
 * delivered through a listener.
 */
package com.peltavio.feesModule.interactors;

import com.peltavio.feesModule.listeners.AdminDueListListener;

public interface AdminDueListInteractor {
    void fetchAdminDueList(long orgId, int samsAcademicYearId, long classId, int sectionId, AdminDueListListener listener);
}
