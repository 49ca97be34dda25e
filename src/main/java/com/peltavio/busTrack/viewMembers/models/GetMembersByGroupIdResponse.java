/*
 * Wraps the members reply: an ok flag, a message and a list of GetMembersByGroupIdModel entries,
 * all read through getters.
 */
package com.peltavio.busTrack.viewMembers.models;

import java.util.List;

public class GetMembersByGroupIdResponse {

    private boolean isOk;
    private String message;
    private List<GetMembersByGroupIdModel> responseObject;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public List<GetMembersByGroupIdModel> getResponseObject() {
        return responseObject;
    }
}
