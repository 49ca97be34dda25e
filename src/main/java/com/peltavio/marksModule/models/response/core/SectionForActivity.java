/*
 * Section of a class in the activity tree, holding the test heads that each list their graded
 * activities.
 */
package com.peltavio.marksModule.models.response.core;

public class SectionForActivity {
    private long id;
    private String name;
    private TestHeadForActivity[] testHeadForActivities;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public TestHeadForActivity[] getTestHeadForActivities() {
        return testHeadForActivities;
    }
}
