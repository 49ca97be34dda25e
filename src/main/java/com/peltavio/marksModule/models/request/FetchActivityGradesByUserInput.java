/*
 * Request body for one activity's grades in a class section and test head, scoped by school,
 * academic year and the requesting user. Its fields are write-only, set through setters with no
 * getters.
 */
package com.peltavio.marksModule.models.request;

public class FetchActivityGradesByUserInput {
    private int academicYearId;
    private long classSectionId;
    private long activityId;
    private long schoolId;
    private long testHeadId;
    private long userId;

    public void setAcademicYearId(int academicYearId) {
        this.academicYearId = academicYearId;
    }

    public void setClassSectionId(long classSectionId) {
        this.classSectionId = classSectionId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public void setSchoolId(long schoolId) {
        this.schoolId = schoolId;
    }

    public void setTestHeadId(long testHeadId) {
        this.testHeadId = testHeadId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
