/*
 * Gson model for the student shown on a marksheet, mapping the keys UserName, ProfilePhoto,
 * UserRollNo, UserClass and UserSection onto string fields with plain getters and setters. Unlike
 * MarkSheetDetail and MarksDetail, it does not implement Serializable, so Java serialization of it
 * fails with NotSerializableException.
 */
package com.peltavio.marksModule.models.response.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserDetail {

    @Expose
    @SerializedName("UserName")
    private String userName;

    @Expose
    @SerializedName("ProfilePhoto")
    private String profilePhoto;

    /**
     * The roll number is kept as a string, so leading zeros or letters survive as sent.
     */
    @Expose
    @SerializedName("UserRollNo")
    private String userRollNo;

    @Expose
    @SerializedName("UserClass")
    private String userClass;

    @Expose
    @SerializedName("UserSection")
    private String userSection;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }

    public void setProfilePhoto(String profilePhoto) {
        this.profilePhoto = profilePhoto;
    }

    public String getUserRollNo() {
        return userRollNo;
    }

    public void setUserRollNo(String userRollNo) {
        this.userRollNo = userRollNo;
    }

    public String getUserClass() {
        return userClass;
    }

    public void setUserClass(String userClass) {
        this.userClass = userClass;
    }

    public String getUserSection() {
        return userSection;
    }

    public void setUserSection(String userSection) {
        this.userSection = userSection;
    }
}
