/*
 * Response node for a class: its id, name and the sections under it, each carrying test heads.
 */
package com.peltavio.marksModule.models.response.core;

public class ClassDetail {
    private long id;
    private String name;
    private Section[] sections;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Section[] getSections() {
        return sections;
    }
}
