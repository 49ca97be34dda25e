/*
 * Pairs a new name with numeric user, school, user type and academic year identifiers; the private
 * fields are set only by the constructor.
 */
package com.peltavio.profile.model;

public class UpdateProfileNameRequest {

    public UpdateProfileNameRequest(long userId, long schoolId, int userTypeId, int academicYearId, String name) {
        this.userId = userId;
        this.schoolId = schoolId;
        this.userTypeId = userTypeId;
        this.academicYearId = academicYearId;
        this.name = name;
    }

    private long userId;
    private long schoolId;
    private int userTypeId;
    private int academicYearId;
    private String name;
}
