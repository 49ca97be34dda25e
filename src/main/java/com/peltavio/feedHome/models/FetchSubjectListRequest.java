/*
 * School and academic year ids with no accessors, filled through reflection.
 */
package com.peltavio.feedHome.models;

public class FetchSubjectListRequest {
    private long schoolId;
    private int academicYearId;
}
