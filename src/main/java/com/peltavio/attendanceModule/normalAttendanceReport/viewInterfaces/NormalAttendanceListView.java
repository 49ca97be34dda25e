/*
 * Callback for the class report request: success carries the parsed rows, and failure carries
 * either the server's message or a generic error text.
 */
package com.peltavio.attendanceModule.normalAttendanceReport.viewInterfaces;

import com.peltavio.attendanceModule.normalAttendanceReport.model.response.core.NormalAttendanceReport;

import java.util.List;

public interface NormalAttendanceListView {
    void onFetchNormalAttendanceListSuccess(List<NormalAttendanceReport> normalAttendanceReportList);

    void onFetchNormalAttendanceListFailure(String errorMessage);
}
