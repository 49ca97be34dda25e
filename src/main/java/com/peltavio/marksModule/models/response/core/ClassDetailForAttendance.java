/*
 * Class node of the attendance test-head tree: id, name and sections whose test heads carry only
 * an id and a name.
 */
package com.peltavio.marksModule.models.response.core;

public class ClassDetailForAttendance {
    private long id;
    private String name;
    private SectionForAttendance[] sectionForAttendances;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public SectionForAttendance[] getSectionForAttendances() {
        return sectionForAttendances;
    }
}
