package com.peltavio.attendanceModule.advanceAttendance.activities;

import com.peltavio.attendanceModule.normalAttendance.activities.AttendanceTabLayout;

/**
 * Staff report of advanced (subject-wise) attendance: class, section, subject and range, then
 * AdvanceAttendanceReportActivity.
 */
public class AdvanceAttendanceTabLayout extends AttendanceTabLayout {

    @Override
    protected boolean bySubject() {
        return true;
    }
}
