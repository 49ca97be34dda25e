/*
 * Submit reply: an ok flag and a message that the screen shows as a toast.
 */
package com.peltavio.groupAttendance.takeGroupAttendance.models;

public class TakeGroupAttendanceResponse {
    private boolean ok;
    private String message;

    public boolean isOk() {
        return ok;
    }

    public String getMessage() {
        return message;
    }
}
