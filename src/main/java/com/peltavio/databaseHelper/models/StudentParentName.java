/*
 * Links one student to one parent by id and name, with a separate selection flag for each. The ids
 * and names are fixed by the constructor. The two flags start false and are set independently, so
 * a student can be selected while the parent is not.
 */
package com.peltavio.databaseHelper.models;

public class StudentParentName {

    /**
     * Both ids are long, while the class section id in ClassSectionName is an int.
     */
    private long student_id;
    private String student_name;
    private long parent_id;
    private String parent_name;
    private boolean studentSelected;
    private boolean parentSelected;

    public StudentParentName(long student_id, String student_name, long parent_id, String parent_name) {
        this.student_id = student_id;
        this.student_name = student_name;
        this.parent_id = parent_id;
        this.parent_name = parent_name;
    }

    public long getStudent_id() {
        return student_id;
    }

    public String getStudent_name() {
        return student_name;
    }

    public long getParent_id() {
        return parent_id;
    }

    public String getParent_name() {
        return parent_name;
    }

    public boolean isStudentSelected() {
        return studentSelected;
    }

    public void setStudentSelected(boolean studentSelected) {
        this.studentSelected = studentSelected;
    }

    public boolean isParentSelected() {
        return parentSelected;
    }

    public void setParentSelected(boolean parentSelected) {
        this.parentSelected = parentSelected;
    }
}
