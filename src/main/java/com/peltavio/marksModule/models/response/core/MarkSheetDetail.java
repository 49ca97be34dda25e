/*
 * Gson model for one test's result on a marksheet, read from keys such as TestName, MarksDetails
 * and ExtraActivityDetails. Subject rows and extra-activity scores arrive as two lists, but the
 * only getter returns one. getMarksDetails folds each activity into the subject list as a
 * MarksDetail row and then empties the activity list, so the merge happens once per object. The
 * other accessors store and return fields unchanged.
 */
package com.peltavio.marksModule.models.response.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MarkSheetDetail implements Serializable {

    @Expose
    @SerializedName("TestName")
    private String testName;

    @Expose
    @SerializedName("Percentage")
    private float percentage;

    @Expose
    @SerializedName("TotalMarks")
    private String totalMarks;


    @Expose
    @SerializedName("MarksDetails")
    private List<MarksDetail> marksDetails;

    @Expose
    @SerializedName("Grade")
    private String grade;

    @Expose
    @SerializedName("Remarks")
    private String remarks;

    @Expose
    @SerializedName("Attendance")
    private String attendance;

    @Expose
    @SerializedName("Rank")
    private String rank;


    @Expose
    @SerializedName("FullMarks")
    private String fullMarks;

    /**
     * Has no accessor; it is filled from JSON and read only by getMarksDetails, which drains it.
     */
    @Expose
    @SerializedName("ExtraActivityDetails")
    private List<ActivityDetail> activities;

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
        // A null list becomes an empty ArrayList and is kept, so the method never returns null and
        // later calls share that list.
        if(marksDetails==null){
            marksDetails = new ArrayList<>();
        }
        if(activities != null && activities.size() > 0){ // move activities into the marks list once, then clear them
            // Each activity becomes a row with its name as subject, its score as grade obtained
            // and "-" as highest grade. Marks obtained and full marks stay null, so that row's
            // getFullMarks reports "0". For example, 2 subject rows and 3 activities give 5 rows
            // on the first call, and because the activity list is cleared the second call still
            // gives 5. Rows are appended to whatever list setMarksDetails supplied, so that list
            // grows too.
            for(ActivityDetail input : activities) {
                MarksDetail detail = new MarksDetail();
                detail.setSubjectName(input.getName());
                detail.setGradeObtained(input.getScore());
                detail.setHighestGrade("-");
                marksDetails.add(detail);
            }
            activities.clear();
        }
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
}
