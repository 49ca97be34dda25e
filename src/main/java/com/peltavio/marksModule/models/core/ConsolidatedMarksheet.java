/*
 * Holds one marksheet's results as plain fields: test name, percentage, total and full marks, the
 * per-subject MarksDetail rows, grade, remarks, attendance and rank, plus an int id and a name for
 * the sheet. It has the same result fields as MarkSheetDetail except the activity list. It has no
 * Gson annotations and is not Serializable, and every getter returns its field exactly as stored,
 * with no defaults filled in.
 */
package com.peltavio.marksModule.models.core;

import com.peltavio.marksModule.models.response.core.MarksDetail;

import java.util.List;

public class ConsolidatedMarksheet {
    private String testName;
    /**
     * Kept as a float while the mark totals below are strings; it reads 0.0 until set.
     */
    private float percentage;
    private String totalMarks;
    /**
     * The getter hands back this same list reference, so adding to it changes this object; it
     * stays null until set.
     */
    private List<MarksDetail> marksDetails;
    private String grade;
    private String remarks;
    private String attendance;
    private String rank;

    private String fullMarks;
    /**
     * Reads 0 until set, so a zero id cannot be told apart from one that was never assigned.
     */
    private int consolidatedMarksheetId;
    private String consolidatedMarksheetName;

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public float getPercentage() {
        return percentage;
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }

    public String getTotalMarks() {
        return totalMarks;
    }

    public void setTotalMarks(String totalMarks) {
        this.totalMarks = totalMarks;
    }

    public List<MarksDetail> getMarksDetails() {
        return marksDetails;
    }

    public void setMarksDetails(List<MarksDetail> marksDetails) {
        this.marksDetails = marksDetails;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getAttendance() {
        return attendance;
    }

    public void setAttendance(String attendance) {
        this.attendance = attendance;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getFullMarks() {
        return fullMarks;
    }

    public void setFullMarks(String fullMarks) {
        this.fullMarks = fullMarks;
    }

    public int getConsolidatedMarksheetId() {
        return consolidatedMarksheetId;
    }

    public void setConsolidatedMarksheetId(int consolidatedMarksheetId) {
        this.consolidatedMarksheetId = consolidatedMarksheetId;
    }

    public String getConsolidatedMarksheetName() {
        return consolidatedMarksheetName;
    }

    public void setConsolidatedMarksheetName(String consolidatedMarksheetName) {
        this.consolidatedMarksheetName = consolidatedMarksheetName;
    }
}
