/*
 * Reply wrapper for the marks fetch. isOk tells whether studentMarksDetails holds the student
 * rows, and message carries the server's text.
 */
package com.peltavio.marksModule.models.response.wrapper;

import com.peltavio.marksModule.models.response.core.StudentMarksDetail;

public class FetchMarksByUserOutput {
    private boolean isOk;
    private String message;
    private StudentMarksDetail[] studentMarksDetails;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public StudentMarksDetail[] getStudentMarksDetails() {
        return studentMarksDetails;
    }
}
