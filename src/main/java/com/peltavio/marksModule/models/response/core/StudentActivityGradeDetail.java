/*
 * Mutable row for one student's activity grade. Every field has a getter and a setter, so a row
 * can be read, changed and written back.
 */
package com.peltavio.marksModule.models.response.core;

/**
 * One student's row of the activity-grade upload; the adapter edits the score in place.
 */
public class StudentActivityGradeDetail {
    private long studentId;
    private String studentName;
    private String rollNo;
    /**
     * Held as a String rather than a number, so a blank or partly typed grade can be stored as
     * entered.
     */
    private String score;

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

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
