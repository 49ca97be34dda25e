/*
 * Request body for creating a custom diary; it is filled once through the constructor, since the
 * class has no setters.
 */
package com.peltavio.createDiary.model.request;

import java.util.List;

public class CreateCustomGroupRequest {

    public CreateCustomGroupRequest(long schoolId, long userId, int academicYearId, String groupName, String description, List<String> memberIds) {
        this.schoolId = schoolId;
        this.userId = userId;
        this.academicYearId = academicYearId;
        this.groupName = groupName;
        this.description = description;
        this.memberIds = memberIds;
    }

    private long schoolId;
    private long userId;
    private int academicYearId;
    private String groupName;
    private String description;
    /**
     * Member ids travel as strings here, one entry per chosen member.
     */
    private List<String> memberIds;
}
