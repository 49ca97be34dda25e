/*
 * Reply wrapper for the attendance test-head tree. isOk tells whether classDetailForAttendances
 * holds the class nodes, and message carries the server's text.
 */
package com.peltavio.marksModule.models.response.wrapper;

import com.peltavio.marksModule.models.response.core.ClassDetailForAttendance;

public class FetchCSTestHeadsForAttendanceOutput {
    private boolean isOk;
    private String message;
    private ClassDetailForAttendance[] classDetailForAttendances;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public ClassDetailForAttendance[] getClassDetailForAttendances() {
        return classDetailForAttendances;
    }
}
