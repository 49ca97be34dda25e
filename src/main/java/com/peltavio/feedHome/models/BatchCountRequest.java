/*
 * User, school and academic year ids as strings, reachable only through reflection.
 */
package com.peltavio.feedHome.models;

public class BatchCountRequest {
    private String userId;
    private String schoolId;
    private String academicYearId;
}
