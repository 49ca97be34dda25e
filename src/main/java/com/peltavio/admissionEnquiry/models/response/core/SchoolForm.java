/*
 * The school's form as fetched: its ids, name and ordered pages. Its ids are strings, while
 * SchoolFormsResponse holds schoolId as an int.
 */
package com.peltavio.admissionEnquiry.models.response.core;

import java.util.List;

public class SchoolForm {
    private String id;
    private String name;
    private String schoolId;
    private String academicYearId;
    private List<FormPage> pages;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getAcademicYearId() {
        return academicYearId;
    }

    public List<FormPage> getPages() {
        return pages;
    }
}
