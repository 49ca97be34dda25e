/*
 * Plain holder for one user's details: getter and setter pairs with no logic. Serializable lets it
 * travel in Intent extras and bundles.
 */
package com.peltavio.profile.model;

import com.peltavio.login.models.core.DiaryDetails;

import java.io.Serializable;
import java.util.List;

/**
 * One user as the profile screen shows it, read from the local user tables.
 */
public class Profile implements Serializable {

    /**
     * A long that AddRecipients compares and stores as decimal text.
     */
    private long userId;
    /**
     * Passed with designation to AppUtils.getUserDesignation to build a row label.
     */
    private int userTypeId;
    /**
     * Used for both display and name search; a null name never matches a search.
     */
    private String name;
    private String userName;
    private String password;
    private String mobileNumber;
    private String emailAddress;
    private String dateOfBirth;
    private String profilePicture;
    private String designation;
    private String className;
    private String classSectionName;
    private String rollNumber;
    private String studentName;
    private String parentName;
    /**
     * Primitive longs default to 0 when unset, so 0 stands for "no id" here.
     */
    private long parentId;
    private long studentId;
    /**
     * Serializing a Profile needs both the list implementation and DiaryDetails to be
     * Serializable; otherwise Java serialization throws NotSerializableException.
     */
    private List<DiaryDetails> diaryList;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getUserTypeId() {
        return userTypeId;
    }

    public void setUserTypeId(int userTypeId) {
        this.userTypeId = userTypeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassSectionName() {
        return classSectionName;
    }

    public void setClassSectionName(String classSectionName) {
        this.classSectionName = classSectionName;
    }

    public String getRollNumber() {
        return rollNumber;
    }

    public void setRollNumber(String rollNumber) {
        this.rollNumber = rollNumber;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public long getStudentId() {
        return studentId;
    }

    public void setStudentId(long studentId) {
        this.studentId = studentId;
    }

    public List<DiaryDetails> getDiaryList() {
        return diaryList;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through getDiaryList.
     */
    public void setDiaryList(List<DiaryDetails> diaryList) {
        this.diaryList = diaryList;
    }
}
