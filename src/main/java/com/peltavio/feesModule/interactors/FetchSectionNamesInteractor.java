/*
 * Contract for fetching the section names of one class for a user and year.
 */
package com.peltavio.feesModule.interactors;

import com.peltavio.feesModule.listeners.FetchSectionNamesListener;

public interface FetchSectionNamesInteractor {
    void fetchSectionNames(long userId, long orgId, int academicYearId, int classId, FetchSectionNamesListener listener);
}
