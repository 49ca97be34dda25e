/*
 * Wraps the class report reply. ok and message tell success or the failure text, and studentList
 * holds the rows as parsed; it is null if the reply has no such field.
 */
package com.peltavio.attendanceModule.normalAttendanceReport.model.response.wrapper;

import com.peltavio.attendanceModule.normalAttendanceReport.model.response.core.NormalAttendanceReport;

import java.util.List;

public class NormalAttendanceReportResponse {
    private boolean ok;
    private String message;
    private List<NormalAttendanceReport> studentList;

    public boolean isOk() {
        return ok;
    }

    public String getMessage() {
        return message;
    }

    public List<NormalAttendanceReport> getStudentList() {
        return studentList;
    }
}
