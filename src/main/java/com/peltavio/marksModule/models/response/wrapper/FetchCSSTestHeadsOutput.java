/*
 * Reply wrapper for the marks test-head tree. isOk tells whether classDetails holds the class
 * nodes, and message explains otherwise.
 */
package com.peltavio.marksModule.models.response.wrapper;

import com.peltavio.marksModule.models.response.core.ClassDetail;

public class FetchCSSTestHeadsOutput {
    private boolean isOk;
    private String message;
    private ClassDetail[] classDetails;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public ClassDetail[] getClassDetails() {
        return classDetails;
    }
}
