/*
 * Holds one group: the ids of the user, school, class, section and class-section-subject it
 * belongs to, plus its name and description. Everything except the selection flag is set once in
 * the constructor and has no setter. isSelected starts false and is the only value that can change
 * afterwards.
 */
package com.peltavio.databaseHelper.models;

public class Group {

    private int userId;
    /**
     * The school id is the only long id here; every other id is an int.
     */
    private long schoolId;
    private int groupId;
    private int classId;
    private int sectionId;
    private int classSectionSubjectId;
    private String groupName;
    private String description;
    /**
     * Read through getIsSelected and written through setIsSelected, not the usual is/set pair.
     */
    private boolean isSelected;

    public Group(int userId, long schoolId, int groupId, int classId, int sectionId, int classSectionSubjectId,
                 String groupName, String description) {
        this.userId = userId;
        this.schoolId = schoolId;
        this.groupId = groupId;
        this.classId = classId;
        this.sectionId = sectionId;
        this.classSectionSubjectId = classSectionSubjectId;
        this.groupName = groupName;
        this.description = description;
    }

    public int getUserId() {
        return userId;
    }

    public long getSchoolId() {
        return schoolId;
    }

    public int getGroupId() {
        return groupId;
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

    public String getGroupName() {
        return groupName;
    }

    public String getDescription() {
        return description;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
