/*
 * Reply wrapper for a full marksheet. isOk tells whether fullMarksheetDetail holds the URL, and
 * message carries the server's text.
 */
package com.peltavio.marksModule.models.response.wrapper;

import com.peltavio.marksModule.models.response.core.FullMarksheetDetail;

public class FullMarksheetResponse {
    private boolean isOk;
    private String message;
    private FullMarksheetDetail fullMarksheetDetail;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public FullMarksheetDetail getFullMarksheetDetail() {
        return fullMarksheetDetail;
    }
}
