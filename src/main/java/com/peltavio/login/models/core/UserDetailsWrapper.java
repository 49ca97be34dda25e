/*
 * Groups the user's profile with their diaries, the child link and the user's class and section.
 * The nested holders start with defaults (0 ids, empty strings), so chained reads such as
 * getParentChildDetail().getChildDetails().getName() give "" when the reply omits them.
 */
package com.peltavio.login.models.core;

import java.util.List;

public class UserDetailsWrapper {

    /**
     * userDetails and diaries have no defaults and are null when absent.
     */
    private UserDetails userDetails;
    private List<Diaries> diaries;
    private ParentChildDetail parentChildDetail = new ParentChildDetail();
    private UserClassSectionDetails userClassSectionDetails = new UserClassSectionDetails();

    public UserDetails getUserDetails() {
        return userDetails;
    }

    public List<Diaries> getDiaries() {
        return diaries;
    }

    public ParentChildDetail getParentChildDetail() {
        return parentChildDetail;
    }

    public UserClassSectionDetails getUserClassSectionDetails() {
        return userClassSectionDetails;
    }

    /**
     * studentId reads 0 when unset, and childDetails starts as an empty holder.
     */
    public static class ParentChildDetail {
        private long studentId;
        private ChildDetails childDetails = new ChildDetails();

        public long getStudentId() {
            return studentId;
        }

        public ChildDetails getChildDetails() {
            return childDetails;
        }
    }

    public static class ChildDetails {
        private String name = "";

        public String getName() {
            return name;
        }
    }

    public static class UserClassSectionDetails {
        private int classSectionId;
        private ClassSection classSection = new ClassSection();

        public int getClassSectionId() {
            return classSectionId;
        }

        public ClassSection getClassSection() {
            return classSection;
        }
    }

    /**
     * The ids here are Strings defaulting to "", unlike the int classSectionId in
     * UserClassSectionDetails.
     */
    public static class ClassSection {
        private String classId = "";
        private String sectionId = "";

        public String getClassId() {
            return classId;
        }

        public String getSectionId() {
            return sectionId;
        }
    }
}
