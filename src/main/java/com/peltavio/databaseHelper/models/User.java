/*
 * Carries each column of a user row as a public field. The fields are filled once by a constructor
 * that takes the 23 values in field order. There are no getters or setters, so callers read and
 * overwrite the fields directly.
 */
package com.peltavio.databaseHelper.models;

/**
 * One row of the users table, written at login. The empty-string arguments of the callers are
 * columns the login response does not fill (class, section, parent and student details).
 */
public class User {

    /**
     * The ids differ in type: userId, userTypeId and academicYearId are int, schoolId is long, and
     * parentId and studentId are Strings.
     */
    public int userId;
    public long schoolId;
    public int userTypeId;
    public String userName;
    public int academicYearId;
    public String password;
    public String profileName;
    public String email;
    public String dateOfBirth;
    public String className;
    public String designation;
    public String sectionName;
    public String parentName;
    public String parentId;
    public String studentName;
    public String studentId;
    public String mobileNumber;
    public String address;
    public String profilePicture;
    public String rollNumber;
    public String privileges;
    public String childName;
    public String childClassName;

    /**
     * Arguments are positional and most are Strings. Swapping two of them still compiles but
     * stores each value in the other's field, so the assignments below follow the parameter order
     * exactly.
     */
    public User(int userId, long schoolId, int userTypeId, String userName, int academicYearId, String password,
                String profileName, String email, String dateOfBirth, String className, String designation,
                String sectionName, String parentName, String parentId, String studentName, String studentId,
                String mobileNumber, String address, String profilePicture, String rollNumber, String privileges,
                String childName, String childClassName) {
        this.userId = userId;
        this.schoolId = schoolId;
        this.userTypeId = userTypeId;
        this.userName = userName;
        this.academicYearId = academicYearId;
        this.password = password;
        this.profileName = profileName;
        this.email = email;
        this.dateOfBirth = dateOfBirth;
        this.className = className;
        this.designation = designation;
        this.sectionName = sectionName;
        this.parentName = parentName;
        this.parentId = parentId;
        this.studentName = studentName;
        this.studentId = studentId;
        this.mobileNumber = mobileNumber;
        this.address = address;
        this.profilePicture = profilePicture;
        this.rollNumber = rollNumber;
        this.privileges = privileges;
        this.childName = childName;
        this.childClassName = childClassName;
    }
}
