/*
 * Section of a class in the attendance tree, holding its attendance test heads, which have no
 * children.
 */
package com.peltavio.marksModule.models.response.core;

public class SectionForAttendance {
    private long id;
    private String name;
    private TestHeadForAttendance[] testHeadForAttendances;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public TestHeadForAttendance[] getTestHeadForAttendances() {
        return testHeadForAttendances;
    }
}
