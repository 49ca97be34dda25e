/*
 * Bundles an exception's text and stack trace with extra context, device details and the reporting
 * user and school, all strings set once by the constructor.
 */
package com.peltavio.retrofit.input;

public class RecordExceptionRequest {

    private String userId;
    private String schoolId;
    private String exception;
    private String stackTrace;
    private String extraInfo;
    private String deviceInfo;

    public RecordExceptionRequest(String userId, String schoolId, String exception, String stackTrace, String extraInfo, String deviceInfo) {
        this.userId = userId;
        this.schoolId = schoolId;
        this.exception = exception;
        this.stackTrace = stackTrace;
        this.extraInfo = extraInfo;
        this.deviceInfo = deviceInfo;
    }
}
