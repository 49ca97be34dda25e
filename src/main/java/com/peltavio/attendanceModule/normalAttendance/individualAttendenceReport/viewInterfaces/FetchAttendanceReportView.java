/*
 * Callback for the report request: success passes the parsed report, and failure passes a message
 * text.
 */
package com.peltavio.attendanceModule.normalAttendance.individualAttendenceReport.viewInterfaces;

import com.peltavio.attendanceModule.normalAttendance.individualAttendenceReport.model.response.core.IndividualAttendance;

public interface FetchAttendanceReportView {
    void onFetchAttendanceReportSuccess(IndividualAttendance individualAttendance);

    void onFetchAttendanceReportFailure(String message);
}
