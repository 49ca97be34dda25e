/*
 * Body listing the group ids to remove for a school and user.
 */
package com.peltavio.viewDiaries.models;

import java.util.List;

public class RemoveDiaryRequest {
    private long schoolId;
    private long userId;
    private List<Long> groupIds;
}
