/*
 * Gson model for one subject row of a marksheet, including the rows MarkSheetDetail builds from
 * activity scores. Two getters fill in a default and write it back to the field, so after the
 * first read the default is what the object holds.
 */
package com.peltavio.marksModule.models.response.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.peltavio.utils.AppUtils;

import java.io.Serializable;

public class MarksDetail implements Serializable{


    @Expose
    @SerializedName("SubjectName")
    private String        subjectName;

    @Expose
    @SerializedName("MarksObtained")
    private String        marksObtained;

    @Expose
    @SerializedName("FullMarks")
    private String        fullMarks;

    @Expose
    @SerializedName("GradeObtained")
    private String gradeObtained;

    @Expose
    @SerializedName("IsPublished")
    private String isPublished;

    /**
     * The JSON key is FullGrades, although the Java name says highest grade.
     */
    @Expose
    @SerializedName("FullGrades")
    private String highestGrade;

    /**
     * Attendance for this subject row, separate from the sheet-level attendance in
     * MarkSheetDetail.
     */
    @Expose
    @SerializedName("Attendance")
    private String attendance;

    public String getAttendance() {
        return attendance;
    }

    public void setAttendance(String attendance) {
        this.attendance = attendance;
    }

    public void setMarksObtained(String marksObtained) {
        this.marksObtained = marksObtained;
    }

    public void setFullMarks(String fullMarks) {
        this.fullMarks = fullMarks;
    }

    public String getGradeObtained() {
        return gradeObtained;
    }

    public void setGradeObtained(String gradeObtained) {
        this.gradeObtained = gradeObtained;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }


    public String getMarksObtained() {
        return marksObtained;
    }


    public String getFullMarks() {
        // Only null is replaced with "0"; an empty string is returned as it is.
        if(fullMarks == null)
            fullMarks = "0";
        return fullMarks;
    }


    public String getHighestGrade() {
        return highestGrade;
    }

    public void setHighestGrade(String highestGrade) {
        this.highestGrade = highestGrade;
    }

    public String getIsPublished() {
        // Any value AppUtils.stringNotEmpty rejects is replaced with "Y", so a row with no publish
        // flag counts as published.
        if(!AppUtils.stringNotEmpty(isPublished)){
            isPublished="Y";
        }
        return isPublished;
    }

    public void setIsPublished(String isPublished) {
        this.isPublished = isPublished;
    }
}
