/*
 * Reply wrapper for the activity test-head tree. isOk tells whether classDetails holds the class
 * nodes, and message explains otherwise.
 */
package com.peltavio.marksModule.models.response.wrapper;

import com.peltavio.marksModule.models.response.core.ClassDetailForActivity;

public class FetchCSSTestHeadsForActivityOutput {
    private boolean isOk;
    private String message;
    private ClassDetailForActivity[] classDetails;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public ClassDetailForActivity[] getClassDetails() {
        return classDetails;
    }
}
