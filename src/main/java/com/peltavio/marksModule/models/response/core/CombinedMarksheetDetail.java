package com.peltavio.marksModule.models.response.core;

import java.io.Serializable;

/**
 * A marksheet combining several test heads; it is only available as a PDF.
 */
public class CombinedMarksheetDetail implements Serializable {
    private String combinedTestName;
    private int combinedTestId;

    public String getCombinedTestName() {
        return combinedTestName;
    }

    public int getCombinedTestId() {
        return combinedTestId;
    }
}
