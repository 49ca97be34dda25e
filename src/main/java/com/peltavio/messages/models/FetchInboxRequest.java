/*
 * Request for a page of the inbox, holding user, school, academic year and lastMessageId, all
 * fixed by the constructor with no accessors.
 */
package com.peltavio.messages.models;

public class FetchInboxRequest {
    private String userId;
    private String schoolId;
    private String academicYearId;
    private int lastMessageId;

    public FetchInboxRequest(String userId, String schoolId, String academicYearId, int lastMessageId) {
        this.userId = userId;
        this.schoolId = schoolId;
        this.academicYearId = academicYearId;
        this.lastMessageId = lastMessageId;
    }
}
