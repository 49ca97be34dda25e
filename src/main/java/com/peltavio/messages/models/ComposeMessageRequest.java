/*
 * Holds the fields of one compose request, set once by the constructor. No getters or setters are
 * declared, so the values cannot change after construction.
 */
package com.peltavio.messages.models;

import java.util.List;

/**
 * The "body" part of V2Messages/sendMessage2: recipients is a comma-separated list of user ids.
 */
public class ComposeMessageRequest {
    public ComposeMessageRequest(String userId, String schoolId, String academicYearId, String subject, String body, String recipients, List<FileDetail> fileDetailList) {
        this.userId = userId;
        this.schoolId = schoolId;
        this.academicYearId = academicYearId;
        this.subject = subject;
        this.body = body;
        this.recipients = recipients;
        this.fileDetailList = fileDetailList;
    }

    private String userId;
    private String schoolId;
    private String academicYearId;
    private String subject;
    private String body;
    private String recipients;
    /**
     * Stores the caller's list reference as given, without copying it.
     */
    private List<FileDetail> fileDetailList;

}
