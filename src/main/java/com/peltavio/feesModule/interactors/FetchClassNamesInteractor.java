/*
 * Contract for fetching a user's class names for an organisation and year.
 */
package com.peltavio.feesModule.interactors;

import com.peltavio.feesModule.listeners.FetchClassNamesListener;

public interface FetchClassNamesInteractor {
    void fetchClassNames(long userId, long orgId, int academicYearId, FetchClassNamesListener listener);
}
