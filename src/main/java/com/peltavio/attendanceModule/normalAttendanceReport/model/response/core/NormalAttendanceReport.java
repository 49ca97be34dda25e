/*
 * One student's row of the class report as parsed from the reply. It holds the user id, the name,
 * the roll number and day counts kept as strings, plus a selection flag that the adapter draws.
 */
package com.peltavio.attendanceModule.normalAttendanceReport.model.response.core;

import com.peltavio.attendanceModule.normalAttendanceReport.adapters.NormalAttendanceReportAdapter;

public class NormalAttendanceReport implements NormalAttendanceReportAdapter.Row {
    private long userId;
    private String name;
    private String classRollNo;
    private String presentDays;
    private String lateDays;
    private String absentDays;
    // set on the device only
    private transient boolean selected;

    /**
     * Because the field is transient, Gson skips it, so every parsed row starts unselected until
     * setSelected is called.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public long getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getClassRollNo() {
        return classRollNo;
    }

    public String getPresentDays() {
        return presentDays;
    }

    public String getLateDays() {
        return lateDays;
    }

    public String getAbsentDays() {
        return absentDays;
    }
}
