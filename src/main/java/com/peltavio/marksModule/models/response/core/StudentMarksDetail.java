/*
 * Mutable marks row for one student, keyed by studentId. Every field has a setter, so a row can be
 * changed after it is built.
 */
package com.peltavio.marksModule.models.response.core;

/**
 * One student's row of the marks upload; the adapter edits the marks in place.
 */
public class StudentMarksDetail {
    private long studentId;
    private String studentName;
    private String rollNo;
    /**
     * Obtained and full marks are kept as text, so a blank entry can be held. Nothing in this
     * class checks that obtained marks stay within full marks.
     */
    private String marksObtained;
    private String fullMarks;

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

    public String getMarksObtained() {
        return marksObtained;
    }

    public void setMarksObtained(String marksObtained) {
        this.marksObtained = marksObtained;
    }

    public String getFullMarks() {
        return fullMarks;
    }

    public void setFullMarks(String fullMarks) {
        this.fullMarks = fullMarks;
    }
}
