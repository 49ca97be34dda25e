/*
 * One section of a class with its id, name and subject list; toString returns the section name so
 * it displays directly.
 */
package com.peltavio.feesModule.models.SectionName.response.core;

import java.util.List;

public class SectionNamesResponseDetails {
    private int classSectionId;
    private String sectionName;
    private List<Subject> subjects;

    public int getClassSectionId() {
        return classSectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public List<Subject> getSubjects() {
        return subjects;
    }

    @Override
    public String toString() {
        return sectionName;
    }

    /**
     * This nested Subject has a getter only for its id; toString is the only way to read
     * subjectName.
     */
    public static class Subject {
        private int classSectionSubjectId;
        private String subjectName;

        public int getClassSectionSubjectId() {
            return classSectionSubjectId;
        }

        @Override
        public String toString() {
            return subjectName;
        }
    }
}
