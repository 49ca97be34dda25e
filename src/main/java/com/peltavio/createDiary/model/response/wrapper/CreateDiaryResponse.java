/*
 * Result of creating a diary: a success flag, a message and the new diary's id, exposed only
 * through getters.
 */
package com.peltavio.createDiary.model.response.wrapper;

public class CreateDiaryResponse {

    private boolean isOk;
    private String message;
    private int groupId;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public int getGroupId() {
        return groupId;
    }
}
