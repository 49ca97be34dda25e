/*
 * Wraps the report reply. ok tells whether the call worked, message carries the server's text, and
 * individualAttendance holds the report, which the getters return as parsed.
 */
package com.peltavio.attendanceModule.normalAttendance.individualAttendenceReport.model.response.wrapper;

import com.peltavio.attendanceModule.normalAttendance.individualAttendenceReport.model.response.core.IndividualAttendance;

public class IndividualAttendanceResponse {
    private boolean ok;
    private String message;
    private IndividualAttendance individualAttendance;

    public boolean isOk() {
        return ok;
    }

    public String getMessage() {
        return message;
    }

    public IndividualAttendance getIndividualAttendance() {
        return individualAttendance;
    }
}
