package com.peltavio.utils;

/**
 * Typed reads of the session preferences (stored as Strings at login); 0 when absent.
 */
public class SP {

    public static String strValue(String key) {
        return AppUtils.sharedpreferences.getString(key, "");
    }

    private static long longValue(String key) {
        try {
            return Long.parseLong(strValue(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long USER_ID() {
        return longValue("userId");
    }

    public static int USER_TYPE_ID() {
        return (int) longValue("userTypeId");
    }

    public static long SCHOOL_ID() {
        return longValue("schoolId");
    }

    public static int ACADEMIC_YEAR_ID() {
        return (int) longValue("academicYearId");
    }

    public static long CHILD_ID() {
        return longValue("childId");
    }

    /** The student the session is about: a parent's child, else the signed-in user. */
    public static long STUDENT_ID() {
        return USER_TYPE_ID() == 6 ? CHILD_ID() : USER_ID();
    }
}
