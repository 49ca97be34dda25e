/*
 * One type serves both directions: the constructor fills only the request fields, and Gson fills
 * the student fields from each reply row. With a default Gson, null fields are left out when the
 * request is written, so the request carries only class, section, subject and range. Counts arrive
 * as strings.
 */
package com.peltavio.attendanceModule.advanceAttendanceReport.model.response.core;

import com.peltavio.attendanceModule.normalAttendanceReport.adapters.NormalAttendanceReportAdapter;

/**
 * Both the report request (class, section, subject and range) and one student row of its reply.
 */
public class AdvanceAttendanceReport implements NormalAttendanceReportAdapter.Row {
    private String classId;
    private String classSectionId;
    private String classSectionSubjectId;
    private String startDate;
    private String endDate;
    private String studentID;
    private String name;
    private String classRollNo;
    private String presentDays;
    private String lateDays;
    private String absentDays;
    // set on the device only
    private transient boolean selected;

    public AdvanceAttendanceReport(String classId, String classSectionId, String classSectionSubjectId, String startDate, String endDate) {
        this.classId = classId;
        this.classSectionId = classSectionId;
        this.classSectionSubjectId = classSectionSubjectId;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getStudentID() {
        return studentID;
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
