/*
 * Reply shared by uploadFile and submitUserDetails: an ok flag, a message for the user, and url,
 * which the upload handler stores into the row.
 */
package com.peltavio.admissionEnquiry.models.response.wrapper;

public class AdmissionDefaultResponse {
    private boolean ok;
    private String message;
    private String url;

    public boolean isOk() {
        return ok;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }
}
