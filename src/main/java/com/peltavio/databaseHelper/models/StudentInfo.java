/*
 * Pairs a student's long id with a name, both fixed at construction and without setters.
 */
package com.peltavio.databaseHelper.models;

public class StudentInfo {

    private long studentId;
    private String studentName;

    public StudentInfo(long studentId, String studentName) {
        this.studentId = studentId;
        this.studentName = studentName;
    }

    public long getStudentId() {
        return studentId;
    }

    public String getStudentName() {
        return studentName;
    }
}
