/*
 * Registration reply: an ok flag, a message and the numeric person id, all read through getters
 * only.
 */
package com.peltavio.busTrack.registerUser.model.response.wrapper;

public class CreateMinifiedPersonResponse {

    private boolean ok;
    private String message;
    private long personId;

    public boolean isOk() {
        return ok;
    }

    public String getMessage() {
        return message;
    }

    public long getPersonId() {
        return personId;
    }
}
