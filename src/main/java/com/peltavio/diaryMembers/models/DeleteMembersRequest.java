/*
 * Holds the group, school and user ids, plus the ids of the members to delete.
 */
package com.peltavio.diaryMembers.models;

import java.util.List;

public class DeleteMembersRequest {
    private long groupId;
    private long schoolId;
    private long userId;
    private List<Long> memberIds;
}
