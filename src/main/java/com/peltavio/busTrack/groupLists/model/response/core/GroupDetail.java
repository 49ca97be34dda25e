package com.peltavio.busTrack.groupLists.model.response.core;

/**
 * One bus group the person belongs to.
 */
public class GroupDetail {

    private String GroupId;
    private String GroupName;

    public String getGroupId() {
        return GroupId;
    }

    public String getGroupName() {
        return GroupName;
    }
}
