/*
 * Contract for loading class names for a user, organization and academic year.
 */
package com.peltavio.feesModule.presenters;

public interface FetchClassNamesPresenter {
    void fetchClassNames(long userId, long orgId, int academicYearId);
}
