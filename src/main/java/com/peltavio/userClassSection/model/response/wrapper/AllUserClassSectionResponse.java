/*
 * Wraps a reply listing class sections: an ok flag plus a list whose entries each hold class
 * section, class and section ids and a display name.
 */
package com.peltavio.userClassSection.model.response.wrapper;

import java.util.List;

public class AllUserClassSectionResponse {

    private boolean isOk;
    private List<UserClassSection> responseObject;

    public boolean isOk() {
        return isOk;
    }

    public List<UserClassSection> getResponseObject() {
        return responseObject;
    }

    public static class UserClassSection {
        public int classSectionId;
        public int classId;
        public int sectionId;
        public String classSectionName;
    }
}
