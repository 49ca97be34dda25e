/*
 * Request body: school id, student id and a list of group ids.
 */
package com.peltavio.manageDiaries.models;

import java.util.List;

public class UploadManageDiariesRequest {
    private long schoolId;
    private long studentId;
    private List<Long> groupIds;
}
