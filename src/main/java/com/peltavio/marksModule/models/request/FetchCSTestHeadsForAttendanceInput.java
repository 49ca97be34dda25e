package com.peltavio.marksModule.models.request;

/**
 * The teacher's classes, sections and test heads for the attendance filter.
 */
public class FetchCSTestHeadsForAttendanceInput {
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
