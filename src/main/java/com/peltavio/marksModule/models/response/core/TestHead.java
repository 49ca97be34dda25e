/*
 * Test head within a section, listing the subjects for which marks are entered.
 */
package com.peltavio.marksModule.models.response.core;

public class TestHead {
    private long id;
    private String name;
    private Subject[] subjects;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Subject[] getSubjects() {
        return subjects;
    }
}
