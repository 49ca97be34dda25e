/*
 * Reply to a bug report with an ok flag and a message.
 */
package com.peltavio.bugReport.models;

public class BugReportResponse {
    private boolean isOk;
    private String message;
}
