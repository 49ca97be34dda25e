/*
 * Reply wrapper for the activity-grade fetch. isOk tells whether studentActivityGradeDetails holds
 * the rows, and message carries the server's text.
 */
package com.peltavio.marksModule.models.response.wrapper;

import com.peltavio.marksModule.models.response.core.StudentActivityGradeDetail;

public class FetchActivityGradesByUserOutput {
    private boolean isOk;
    private String message;
    private StudentActivityGradeDetail[] studentActivityGradeDetails;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public StudentActivityGradeDetail[] getStudentActivityGradeDetails() {
        return studentActivityGradeDetails;
    }
}
