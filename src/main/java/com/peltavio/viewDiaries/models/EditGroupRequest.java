/*
 * Body for renaming a group; Gson reads the private fields directly.
 */
package com.peltavio.viewDiaries.models;

public class EditGroupRequest {
    private long groupId;
    private long schoolId;
    private long userId;
    private String groupName;
}
