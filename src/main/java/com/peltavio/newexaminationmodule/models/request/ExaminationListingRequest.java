/*
 * Filled through setters by the listing screen; numeric ids default to 0 when not set.
 */
package com.peltavio.newexaminationmodule.models.request;

/**
 * Asks for the examinations the user can take now.
 */
public class ExaminationListingRequest {
    private long schoolId;
    private int academicYearId;
    /**
     * A long, like schoolId, while academicYearId is an int.
     */
    private long userId;

    public void setSchoolId(long schoolId) {
        this.schoolId = schoolId;
    }

    public void setAcademicYearId(int academicYearId) {
        this.academicYearId = academicYearId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
