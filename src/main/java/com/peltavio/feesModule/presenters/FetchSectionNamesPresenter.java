/*
 * Contract for loading the section names of one class in an organization's academic year.
 */
package com.peltavio.feesModule.presenters;

public interface FetchSectionNamesPresenter {
    void fetchSectionNames(long userId, long orgId, int academicYearId, int classId);
}
