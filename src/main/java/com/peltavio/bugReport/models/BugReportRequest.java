/*
 * Bug report request fields: the user, school and user type ids as strings, plus the suggestion
 * text.
 */
package com.peltavio.bugReport.models;

public class BugReportRequest {
    private String userId;
    private String schoolId;
    private String userTypeId;
    private String suggestion;
}
