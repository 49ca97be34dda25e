/*
 * Request holding numeric user, school, user type and academic year ids; the constructor is the
 * only way to set them, and nothing here reads them back.
 */
package com.peltavio.feedHome.models;

public class AllUserClassSectionRequest {

    public AllUserClassSectionRequest(long userId, long schoolId, int userTypeId, int academicYearId) {
        this.userId = userId;
        this.schoolId = schoolId;
        this.userTypeId = userTypeId;
        this.academicYearId = academicYearId;
    }

    private long userId;
    private long schoolId;
    private int userTypeId;
    private int academicYearId;
}
