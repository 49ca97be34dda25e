/*
 * Carries a user's identifiers, all as strings, together with a new user name and password; every
 * field is private with no accessors, so the values are fixed once the constructor runs.
 */
package com.peltavio.profile.model;

public class UpdateProfileAccountDetailsRequest {

    public UpdateProfileAccountDetailsRequest(String userId, String schoolId, String userTypeId, String academicYearId, String userName, String password) {
        this.userId = userId;
        this.schoolId = schoolId;
        this.userTypeId = userTypeId;
        this.academicYearId = academicYearId;
        this.userName = userName;
        this.password = password;
    }

    private String userId;
    private String schoolId;
    private String userTypeId;
    private String academicYearId;
    private String userName;
    private String password;
}
