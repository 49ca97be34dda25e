/*
 * Request body for submitting an exam: the ids, the answer list, userString and whether the
 * submission was automatic. Only setters exist, so a caller fills it field by field before
 * sending; unset strings stay null and autoSubmitted defaults to false.
 */
package com.peltavio.newexaminationmodule.models.request;

import java.util.List;

public class ExamSubmissionRequest {
    private String schoolId;
    private String academicYearId;
    private String studentId;
    private String examinationId;
    private List<ExamOptionsSelected> submittedAnswers;
    private String userString;
    private boolean autoSubmitted;

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setAcademicYearId(String academicYearId) {
        this.academicYearId = academicYearId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setExaminationId(String examinationId) {
        this.examinationId = examinationId;
    }

    /**
     * Stores the caller's list reference, so changes to it before the request is serialized are
     * included.
     */
    public void setSubmittedAnswers(List<ExamOptionsSelected> submittedAnswers) {
        this.submittedAnswers = submittedAnswers;
    }

    public void setUserString(String userString) {
        this.userString = userString;
    }

    public void setAutoSubmitted(boolean autoSubmitted) {
        this.autoSubmitted = autoSubmitted;
    }
}
