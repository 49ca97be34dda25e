/*
 * Leaf of the marks tree: the id and name of a subject under a test head.
 */
package com.peltavio.marksModule.models.response.core;

public class Subject {
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
