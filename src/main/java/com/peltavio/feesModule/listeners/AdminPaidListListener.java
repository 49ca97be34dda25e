/*
 * Callback pair for a paid-list fetch: the entire response wrapper on success, or an error
 * message.
 */
package com.peltavio.feesModule.listeners;

import com.peltavio.feesModule.models.PaidFeeDetails.response.wrapper.AdminPaidListResponse;

public interface AdminPaidListListener {
    void onAdminPaidListFetchSuccess(AdminPaidListResponse adminPaidListResponse);

    void onAdminPaidListFetchError(String message);
}
