/*
 * Mutable attendance row for one student, keyed by studentId. Every field has a setter, so a row
 * can be changed after it is built.
 */
package com.peltavio.marksModule.models.response.core;

/**
 * One student's row of the attendance upload; the adapter edits the days in place.
 */
public class StudentAttendanceDetail {
    private long studentId;
    private String studentName;
    private String rollNo;
    /**
     * Present and working days are kept as text, so an empty entry can be held. Nothing in this
     * class checks that present days stay within working days.
     */
    private String presentDays;
    private String workingDays;

    public long getStudentId() {
        return studentId;
    }

    public void setStudentId(long studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getRollNo() {
        return rollNo;
    }

    public void setRollNo(String rollNo) {
        this.rollNo = rollNo;
    }

    public String getPresentDays() {
        return presentDays;
    }

    public void setPresentDays(String presentDays) {
        this.presentDays = presentDays;
    }

    public String getWorkingDays() {
        return workingDays;
    }

    public void setWorkingDays(String workingDays) {
        this.workingDays = workingDays;
    }
}
