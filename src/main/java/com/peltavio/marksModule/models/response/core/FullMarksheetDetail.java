/*
 * Holds the single URL returned in a full-marksheet reply.
 */
package com.peltavio.marksModule.models.response.core;

public class FullMarksheetDetail {
    private String url;

    public String getUrl() {
        return url;
    }
}
