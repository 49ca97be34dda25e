/*
 * One row of the admin due list: a student's id, name and roll, the fee template and month it
 * belongs to, the amount owed and its due date.
 */
package com.peltavio.feesModule.models.DueFeesDetails.response.core;

public class DueFeeDetails {
    private String studentId;
    private String studentName;
    private String roll;
    private String templateName;
    private String monthName;
    /**
     * This is the only numeric field; ids, roll and due date are kept as strings and are never
     * parsed here.
     */
    private float amount;
    private String dueDate;

    public String getStudentId() {
        return studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getRoll() {
        return roll;
    }

    public String getTemplateName() {
        return templateName;
    }

    public String getMonthName() {
        return monthName;
    }

    public float getAmount() {
        return amount;
    }

    public String getDueDate() {
        return dueDate;
    }
}
