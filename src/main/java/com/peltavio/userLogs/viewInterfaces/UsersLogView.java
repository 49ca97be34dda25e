/*
 * Two callbacks report failure or success of a users-log upload, each with a message.
 */
package com.peltavio.userLogs.viewInterfaces;

public interface UsersLogView {

    void onUploadUsersLogFailure(String message);

    void onUploadUsersLogSuccess(String message);
}
