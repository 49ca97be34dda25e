/*
 * Section of a class, listing the test heads whose subjects make up the marks tree.
 */
package com.peltavio.marksModule.models.response.core;

public class Section {
    private long id;
    private String name;
    private TestHead[] testHeads;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public TestHead[] getTestHeads() {
        return testHeads;
    }
}
