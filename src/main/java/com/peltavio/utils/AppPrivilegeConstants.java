/*
 * String constants name the keys, so code that reads a setting and code that writes it share one
 * spelling. The four TRAKKERZ_ keys hold institution, client, parent and driver codes. The five
 * CREATE_DIARY_ keys hold the students, parents and teachers chosen for a new diary, plus the
 * student and teacher counts.
 */
package com.peltavio.utils;

/**
 * Preference keys shared by several screens.
 */
public class AppPrivilegeConstants {

    public static final String TRAKKERZ_INSTITUTION_ID = "trakkerzInstitutionId";
    public static final String TRAKKERZ_CLIENT_ID = "trakkerzClientId";
    public static final String TRAKKERZ_PARENT_CODE = "trakkerzParentCode";
    public static final String TRAKKERZ_DRIVER_CODE = "trakkerzDriverCode";

    public static final String CREATE_DIARY_SELECTED_STUDENT = "createDiarySelectedStudent";
    public static final String CREATE_DIARY_SELECTED_PARENT = "createDiarySelectedParent";
    public static final String CREATE_DIARY_SELECTED_STUDENT_COUNT = "createDiarySelectedStudentCount";
    public static final String CREATE_DIARY_SELECTED_TEACHER = "createDiarySelectedTeacher";
    public static final String CREATE_DIARY_SELECTED_TEACHER_COUNT = "createDiarySelectedTeacherCount";
}
