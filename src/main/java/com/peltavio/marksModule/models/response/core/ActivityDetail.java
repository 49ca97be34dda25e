package com.peltavio.marksModule.models.response.core;

import java.io.Serializable;

/**
 * One graded extra activity of a marksheet (JSON "ExtraActivityDetails").
 */
public class ActivityDetail implements Serializable {
    private String name;
    private String score;

    public String getName() {
        return name;
    }

    public String getScore() {
        return score;
    }
}
