/*
 * Holds one voter or respondent entry read by Gson from JSON whose key names vary between
 * payloads; the alternate names let one class accept id, userId or studentId, and similar variants
 * for name, roll, user type, files and photo. Some getters swap a null field for an empty value
 * and store it, so later calls return that same value. The user type and class-section getters
 * derive what they return instead of passing the field through.
 */
package com.peltavio.feedHome.models;

import com.google.gson.annotations.SerializedName;
import com.peltavio.utils.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Voter implements Serializable {


    /**
     * Gson fills this from whichever of id, userId or studentId is present in the JSON.
     */
    @SerializedName(alternate = {"userId", "studentId"}, value = "id")
    private  String id;

    @SerializedName(alternate = "studentName", value = "name")
    private String name;

    @SerializedName(alternate = {"studentClassRollNo","rollNo"}, value = "roll")
    private String rollNumber;

    @SerializedName(alternate = "studentUserType", value = "userTypeId")
    private String userTypeId;

    @SerializedName(alternate = "userUploadedFiles", value = "file")
    private List<FilesList> file;


    @SerializedName(alternate = "studentProfilePhoto", value = "profilePhoto")
    private String profilePhoto;

    private String profileName;

    private String comment;

    /**
     * Starts empty so that, when the JSON omits class or section, the joined text in
     * getClassSectionDetails does not contain "null".
     */
    private String studentClass ="";

    private String studentSection="";

    private String feedOptionId;
    private String feedOption;
    private String classSectionDetails;
    /**
     * Not read under any annotated name; callers set it through setVoterSelected, for example to
     * mark a chosen voter.
     */
    private boolean isVoterSelected;
    private String number;
    private long parentId;
    private String submittedBy;
    private int totalCorrectAnswers;
    private int totalQuestions;

    public long getParentId() {
        return parentId;
    }

    public int getTotalCorrectAnswers() {
        return totalCorrectAnswers;
    }

    public int getTotalQuestions() {
        return totalQuestions;
    }

    public String getSubmittedBy() {
        return submittedBy;
    }

    /**
     * Creates and stores an empty list on first call, so items added to the returned list stay on
     * this object.
     */
    public List<FilesList> getFiles() {
        if(file==null){
            file = new ArrayList<>();
        }
        return file;
    }

    public String getComment() {
        if(comment == null){
            comment = "";
        }
        return comment;
    }

    public String getRollNumber() {
        if(rollNumber==null){
            rollNumber = "";
        }
        return rollNumber;
    }

    public String getUserId() {
        if (id==null){
            id="";
        }
        return id;
    }

    public void setUserId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserTypeId() {
        // The text "student" in any letter case maps to the code "5"; anything else, null
        // included, is returned as is, so "STUDENT" gives "5" and "3" gives "3".
        if(AppUtils.stringNotEmpty(userTypeId)&&userTypeId.equalsIgnoreCase("student")){
            return "5";
        }else {
            return userTypeId;
        }

    }

    public void setUserTypeId(String userTypeId) {
        this.userTypeId = userTypeId;
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }

    public void setProfilePhoto(String profilePhoto) {
        this.profilePhoto = profilePhoto;
    }

    public String getFeedOptionId() {
        return feedOptionId;
    }

    public void setFeedOptionId(String feedOptionId) {
        this.feedOptionId = feedOptionId;
    }

    public String getFeedOption() {
        return feedOption;
    }

    public void setFeedOption(String feedOption) {
        this.feedOption = feedOption;
    }

    public String getClassSectionDetails() {
        // When the stored details are empty, joins class and section with no separator, so class
        // "10" and section "A" give "10A".
        return !AppUtils.stringNotEmpty(classSectionDetails)?studentClass+studentSection:classSectionDetails;
    }

    public void setClassSectionDetails(String classSectionDetails) {
        this.classSectionDetails = classSectionDetails;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public boolean isVoterSelected() {
        return isVoterSelected;
    }

    public void setVoterSelected(boolean voterSelected) {
        isVoterSelected = voterSelected;
    }
}
