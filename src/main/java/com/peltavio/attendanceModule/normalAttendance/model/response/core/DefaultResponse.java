/*
 * Plain reply that carries only an ok flag and a message, read through getters.
 */
package com.peltavio.attendanceModule.normalAttendance.model.response.core;

public class DefaultResponse {

    private boolean isOk;
    private String message;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }
}
