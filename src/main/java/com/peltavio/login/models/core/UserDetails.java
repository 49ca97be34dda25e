/*
 * Profile of the signed-in user from the login reply: ids, names, contact and school data, the
 * current academic year, referral codes and a child's class details. There are only getters, so
 * values are read as received.
 */
package com.peltavio.login.models.core;

import java.util.List;

public class UserDetails {

    private int userId;
    /**
     * schoolId is a long, while userId, userTypeId and currentAcademicYearId are ints, so copying
     * it into an int narrows it.
     */
    private long schoolId;
    private int userTypeId;
    private String userName;
    private String password;
    private String profileName;
    private String userProfilePicture;
    private String userEmailId;
    private String userDateOfBirth;
    private String userDesignation;
    private String mobileNumber;
    private String schoolName;
    private int currentAcademicYearId;
    /**
     * No default, so referralCodes is null when the reply omits it, unlike
     * childClassSectionDetails.
     */
    private List<String> referralCodes;
    /**
     * Starts non-null with an empty roll number and class name, so both read as "" unless the
     * reply replaces the object.
     */
    private ChildClassSectionDetails childClassSectionDetails = new ChildClassSectionDetails();

    public int getUserId() {
        return userId;
    }

    public long getSchoolId() {
        return schoolId;
    }

    public int getUserTypeId() {
        return userTypeId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getProfileName() {
        return profileName;
    }

    public String getUserProfilePicture() {
        return userProfilePicture;
    }

    public String getUserEmailId() {
        return userEmailId;
    }

    public String getUserDateOfBirth() {
        return userDateOfBirth;
    }

    public String getUserDesignation() {
        return userDesignation;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public int getCurrentAcademicYearId() {
        return currentAcademicYearId;
    }

    public List<String> getReferralCodes() {
        return referralCodes;
    }

    public ChildClassSectionDetails getChildClassSectionDetails() {
        return childClassSectionDetails;
    }

    /**
     * Static nested class, so it can be built without a UserDetails instance; both strings default
     * to "".
     */
    public static class ChildClassSectionDetails {
        private String rollNumber = "";
        private String class_name = "";

        public String getRollNumber() {
            return rollNumber;
        }

        public String getClass_name() {
            return class_name;
        }
    }
}
