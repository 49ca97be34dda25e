/*
 * Test head in the activity tree, listing the grade activities scored under it.
 */
package com.peltavio.marksModule.models.response.core;

public class TestHeadForActivity {
    private long id;
    private String name;
    private GradeActivity[] activities;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public GradeActivity[] getActivities() {
        return activities;
    }
}
