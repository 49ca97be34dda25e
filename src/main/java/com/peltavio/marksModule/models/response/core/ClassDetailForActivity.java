/*
 * Class node of the activity test-head tree: id, name and sections whose test heads list graded
 * activities.
 */
package com.peltavio.marksModule.models.response.core;

public class ClassDetailForActivity {
    private long id;
    private String name;
    private SectionForActivity[] sectionForActivities;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public SectionForActivity[] getSectionForActivities() {
        return sectionForActivities;
    }
}
