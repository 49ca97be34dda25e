/*
 * Reply wrapper for the attendance fetch. isOk tells whether studentAttendanceDetails holds the
 * student rows, and message carries the server's text.
 */
package com.peltavio.marksModule.models.response.wrapper;

import com.peltavio.marksModule.models.response.core.StudentAttendanceDetail;

public class FetchAttendancesByUserOutput {
    private boolean isOk;
    private String message;
    private StudentAttendanceDetail[] studentAttendanceDetails;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public StudentAttendanceDetail[] getStudentAttendanceDetails() {
        return studentAttendanceDetails;
    }
}
