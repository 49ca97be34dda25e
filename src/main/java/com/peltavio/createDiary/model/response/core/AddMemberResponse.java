/*
 * Reply to adding diary members: a success flag and a message.
 */
package com.peltavio.createDiary.model.response.core;

public class AddMemberResponse {
    private boolean isOk;
    private String message;
}
