package com.peltavio.createDiary.validateDiaryName.server.model.response.wrapper;

/**
 * isOk is false when the name is taken; message then says so.
 */
public class ValidateDiaryResponse {

    private boolean isOk;
    private String message;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }
}
