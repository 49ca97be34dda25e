/*
 * Holds a success flag and a list of parent-student pairings, each with both IDs, both names and
 * the student's class section ID.
 */
package com.peltavio.studentParentDetails.model.response.wrapper;

import java.util.List;

public class StudentParentIdsListResponse {

    private boolean isOk;
    private List<StudentParent> responseObject;

    public boolean isOk() {
        return isOk;
    }

    public List<StudentParent> getResponseObject() {
        return responseObject;
    }

    public static class StudentParent {
        public long parentId;
        public String parentName;
        public long studentId;
        public String studentName;
        public int classSectionId;
    }
}
