/*
 * Wraps a list reply: an ok flag, a message and the list of GroupDetail entries, each holding a
 * group id and a group name as strings.
 */
package com.peltavio.busTrack.groupLists.model.response.wrapper;

import com.peltavio.busTrack.groupLists.model.response.core.GroupDetail;

import java.util.List;

/**
 * Reply of PersonsToGroups/GetAllGroupDetailsByPersonId.
 */
public class GroupListResponse {

    private boolean isOk;
    private String message;
    private List<GroupDetail> responseObject;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public List<GroupDetail> getResponseObject() {
        return responseObject;
    }
}
