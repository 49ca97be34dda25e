/*
 * Request body for one exam's questions, filled through setters; ids not set stay 0, and
 * examinationId is an int here while the listing item holds it as a String.
 */
package com.peltavio.newexaminationmodule.models.request;

public class ExaminationFetchQuestionsRequest {
    private long schoolId;
    private int academicYearId;
    private int examinationId;
    private long userId;

    public void setSchoolId(long schoolId) {
        this.schoolId = schoolId;
    }

    public void setAcademicYearId(int academicYearId) {
        this.academicYearId = academicYearId;
    }

    public void setExaminationId(int examinationId) {
        this.examinationId = examinationId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
