/*
 * Holds one student's report as parsed from the server: the per-day entries plus day counts by
 * status, read through getters only. The counts are taken as sent; nothing here derives them from
 * the list or checks them against it.
 */
package com.peltavio.attendanceModule.normalAttendance.individualAttendenceReport.model.response.core;

import java.util.List;

public class IndividualAttendance {
    private List<StudentDetails> studentDetailsList;
    private int totalDays;
    private int presentDays;
    private int lateDays;
    private int absentDays;
    private int notCapturedDays;

    public List<StudentDetails> getStudentDetailsList() {
        return studentDetailsList;
    }

    public int getTotalDays() {
        return totalDays;
    }

    public int getPresentDays() {
        return presentDays;
    }

    public int getLateDays() {
        return lateDays;
    }

    public int getAbsentDays() {
        return absentDays;
    }

    public int getNotCapturedDays() {
        return notCapturedDays;
    }
}
