/*
 * Holds a subject's id, name and selection flag along with the teachers who take it. The class has
 * no constructor with arguments, so every value comes from a setter. Until set, the id is 0, the
 * name is null and the flag is false.
 */
package com.peltavio.databaseHelper.models;

import java.util.ArrayList;
import java.util.List;

public class Subject {

    private int subject_id;
    private String subject_name;
    private boolean subjectSelected;
    /**
     * Starts empty, and the getter returns this same list, so callers add teachers to it directly.
     * The setter replaces the reference.
     */
    private List<TeacherName> teacherNameList = new ArrayList<>();

    public int getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(int subject_id) {
        this.subject_id = subject_id;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public boolean isSubjectSelected() {
        return subjectSelected;
    }

    public void setSubjectSelected(boolean subjectSelected) {
        this.subjectSelected = subjectSelected;
    }

    public List<TeacherName> getTeacherNameList() {
        return teacherNameList;
    }

    public void setTeacherNameList(List<TeacherName> teacherNameList) {
        this.teacherNameList = teacherNameList;
    }
}
