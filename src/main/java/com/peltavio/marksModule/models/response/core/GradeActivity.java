package com.peltavio.marksModule.models.response.core;

/**
 * An extra activity (art, sports ...) graded per test head.
 */
public class GradeActivity {
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
