/*
 * Screen callbacks for the due list that take the row list rather than the wrapper; this view has
 * no progress methods.
 */
package com.peltavio.feesModule.myInterfaces;

import com.peltavio.feesModule.models.DueFeesDetails.response.core.DueFeeDetails;

import java.util.List;

public interface AdminDueListView {
    void onFetchAdminDueListSuccess(List<DueFeeDetails> dueList);

    void onFetchAdminDueListError(String message);
}
