/*
 * Numeric group, school and user ids, readable only through reflection.
 */
package com.peltavio.feedHome.models;

public class FetchGroupMemberRequest {
    private long groupId;
    private long schoolId;
    private long userId;
}
