/*
 * Holds one diary's ids (diary, class, section and class-section-subject) with its name and
 * description. These are fixed at construction and read through getters. Implements Serializable,
 * so an instance can be serialized whole.
 */
package com.peltavio.login.models.core;

import java.io.Serializable;

public class DiaryDetails implements Serializable {

    private int diaryId;
    private int classId;
    private int sectionId;
    private int classSectionSubjectId;
    private String diaryName;
    private String description;

    /**
     * Leaves every id at 0 and both strings null.
     */
    public DiaryDetails() {
    }

    public DiaryDetails(int diaryId, int classId, int sectionId, int classSectionSubjectId, String diaryName, String description) {
        this.diaryId = diaryId;
        this.classId = classId;
        this.sectionId = sectionId;
        this.classSectionSubjectId = classSectionSubjectId;
        this.diaryName = diaryName;
        this.description = description;
    }

    public int getDiaryId() {
        return diaryId;
    }

    public int getClassId() {
        return classId;
    }

    public int getSectionId() {
        return sectionId;
    }

    public int getClassSectionSubjectId() {
        return classSectionSubjectId;
    }

    public String getDiaryName() {
        return diaryName;
    }

    public String getDescription() {
        return description;
    }
}
