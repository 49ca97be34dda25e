/*
 * Identifies a user, school, academic year, class section and subject, with no accessors.
 */
package com.peltavio.syllabus.model.request;

public class SyllabusRequest {
    private long userId;
    private long schoolId;
    private int academicYearId;
    private long classSectionId;
    private long subjectId;
}
