/*
 * Holds a teacher's long id and name, both fixed at construction. The selection flag starts false
 * and is the only value a setter can change.
 */
package com.peltavio.databaseHelper.models;

public class TeacherName {

    private long teacherId;
    private String teacherName;
    private boolean teacherSelected;

    public TeacherName(long teacherId, String teacherName) {
        this.teacherId = teacherId;
        this.teacherName = teacherName;
    }

    public long getTeacherId() {
        return teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public boolean isTeacherSelected() {
        return teacherSelected;
    }

    public void setTeacherSelected(boolean teacherSelected) {
        this.teacherSelected = teacherSelected;
    }
}
