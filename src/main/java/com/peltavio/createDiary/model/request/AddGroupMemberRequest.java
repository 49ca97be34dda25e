/*
 * Request body naming a diary, its school, the acting user and the member ids to add.
 */
package com.peltavio.createDiary.model.request;

import java.util.List;

public class AddGroupMemberRequest {
    private long groupId;
    private long schoolId;
    private long userId;
    private List<Long> memberIds;
}
