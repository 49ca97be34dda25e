/*
 * Callback pair the due-list fetch reports through: the full response wrapper on success, message
 * text otherwise.
 */
package com.peltavio.feesModule.listeners;

import com.peltavio.feesModule.models.DueFeesDetails.response.wrapper.AdminDueListResponse;

public interface AdminDueListListener {
    void onAdminDueListFetchSuccess(AdminDueListResponse adminDueListResponse);

    void onAdminDueListFetchError(String message);
}
