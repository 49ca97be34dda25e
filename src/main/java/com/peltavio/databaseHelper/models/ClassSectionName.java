/*
 * Pairs a class section's id and name with two selection flags and the students and parents listed
 * under it. The id and name are fixed by the constructor. Both flags start false and change only
 * through their setters.
 */
package com.peltavio.databaseHelper.models;

import java.util.ArrayList;
import java.util.List;

public class ClassSectionName {

    private int class_section_id;
    private String class_section_name;
    private boolean childGroupSelected;
    private boolean parentGroupSelected;
    /**
     * Starts as an empty list. The getter hands out this same list, so adding to the returned list
     * changes this section. The setter swaps in the caller's list reference; a null there makes
     * the getter return null.
     */
    private List<StudentParentName> studentParentNameList = new ArrayList<>();

    public ClassSectionName(int class_section_id, String class_section_name) {
        this.class_section_id = class_section_id;
        this.class_section_name = class_section_name;
    }

    public int getClass_section_id() {
        return class_section_id;
    }

    public String getClass_section_name() {
        return class_section_name;
    }

    public boolean isChildGroupSelected() {
        return childGroupSelected;
    }

    public void setChildGroupSelected(boolean childGroupSelected) {
        this.childGroupSelected = childGroupSelected;
    }

    public boolean isParentGroupSelected() {
        return parentGroupSelected;
    }

    public void setParentGroupSelected(boolean parentGroupSelected) {
        this.parentGroupSelected = parentGroupSelected;
    }

    public List<StudentParentName> getStudentParentNameList() {
        return studentParentNameList;
    }

    public void setStudentParentNameList(List<StudentParentName> studentParentNameList) {
        this.studentParentNameList = studentParentNameList;
    }
}
