/*
 * Request for a page of sent items, with the same fields as the inbox request: user, school,
 * academic year and lastMessageId, fixed by the constructor.
 */
package com.peltavio.messages.models.sentItems;

public class SentItemRequest {
    private String userId;
    private String schoolId;
    private String academicYearId;
    private int lastMessageId;

    public SentItemRequest(String userId, String schoolId, String academicYearId, int lastMessageId) {
        this.userId = userId;
        this.schoolId = schoolId;
        this.academicYearId = academicYearId;
        this.lastMessageId = lastMessageId;
    }
}
