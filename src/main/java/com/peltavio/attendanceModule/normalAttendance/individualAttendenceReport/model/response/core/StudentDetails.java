package com.peltavio.attendanceModule.normalAttendance.individualAttendenceReport.model.response.core;

/**
 * One day of the report: the date and its status ("P", "L", "A" or "U" for not captured).
 */
public class StudentDetails {
    private String date;
    private String status;

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }
}
