package com.peltavio.feesModule.models.SectionName.response.core;

public class SectionNamesResponseDetails {
    private int classSectionId;
    private String sectionName;

    public int getClassSectionId() {
        return classSectionId;
    }

    public String getSectionName() {
        return sectionName;
    }
}
