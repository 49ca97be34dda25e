/*
 * Holds the body for updating a profile picture, with every id and flag carried as a String and
 * set only through the constructor.
 */
package com.peltavio.profile.model;

public class UpdateProfilePicRequest {
    /**
     * profilePicRemoved is a string flag stored exactly as given, with no parsing or checking
     * here.
     */
    public UpdateProfilePicRequest(String userId, String userTypeId, String schoolId, String academicYearId, String publicId, String profilePicRemoved) {
        this.userId = userId;
        this.userTypeId = userTypeId;
        this.schoolId = schoolId;
        this.academicYearId = academicYearId;
        this.publicId = publicId;
        this.profilePicRemoved = profilePicRemoved;
    }

    private String userId;
    private String userTypeId;
    private String schoolId;
    private String academicYearId;
    private String publicId;
    private String profilePicRemoved;

}
