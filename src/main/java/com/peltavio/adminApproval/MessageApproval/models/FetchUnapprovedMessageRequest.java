/*
 * Sent as the JSON body of fetchUnapprovedMessageList. It has no getters, so its fields are read
 * only by the converter, under their field names.
 */
package com.peltavio.adminApproval.MessageApproval.models;

public class FetchUnapprovedMessageRequest {
    public FetchUnapprovedMessageRequest(String userId, String schoolId, String academicYearId, int lastMessageId) {
        this.userId = userId;
        this.schoolId = schoolId;
        this.academicYearId = academicYearId;
        this.lastMessageId = lastMessageId;
    }

    private String userId;
    private String schoolId;
    private String academicYearId;
    private int lastMessageId;

}
