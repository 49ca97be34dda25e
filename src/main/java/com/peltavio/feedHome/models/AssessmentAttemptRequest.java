/*
 * Four string identifiers with no accessors, so only reflection fills or reads them.
 */
package com.peltavio.feedHome.models;

public class AssessmentAttemptRequest {
    private String feedId;
    private String userId;
    private String schoolId;
    private String academicYearId;
}
