/*
 * Request body asking whether a diary name is still free for this user in this school.
 */
package com.peltavio.createDiary.validateDiaryName.server.model.request;

public class ValidateDiaryNameRequest {

    public ValidateDiaryNameRequest(long schoolId, long userId, String diaryName) {
        this.schoolId = schoolId;
        this.userId = userId;
        this.diaryName = diaryName;
    }

    private long schoolId;
    private long userId;
    private String diaryName;
}
