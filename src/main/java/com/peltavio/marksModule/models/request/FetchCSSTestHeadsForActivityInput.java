package com.peltavio.marksModule.models.request;

/**
 * The teacher's classes, sections, test heads and activities for the activity-grade filter.
 */
public class FetchCSSTestHeadsForActivityInput {
    private int academicYearId;
    private long schoolId;
    private long userId;

    public void setAcademicYearId(int academicYearId) {
        this.academicYearId = academicYearId;
    }

    public void setSchoolId(long schoolId) {
        this.schoolId = schoolId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
