/*
 * Wraps a reply listing subject assignments: an ok flag plus a list whose entries each pair a user
 * id with a class-section-subject id, a subject id and the subject's name.
 */
package com.peltavio.userClassSectionSubject.model.response.wrapper;

import java.util.List;

public class AllUserClassSectionSubjectResponse {

    private boolean isOk;
    private List<UserClassSectionSubject> responseObject;

    public boolean isOk() {
        return isOk;
    }

    public List<UserClassSectionSubject> getResponseObject() {
        return responseObject;
    }

    /**
     * A teacher (userId) teaching a subject in a class section.
     */
    public static class UserClassSectionSubject {
        public int userId;
        public int classSectionSubjectId;
        public int subjectId;
        public String subjectName;
    }
}
