/*
 * Holds an ok flag and a message text in private fields.
 */
package com.peltavio.userLogs.model.response.wrapper;

public class UsersLogResponse {
    private boolean isOk;
    private String message;
}
