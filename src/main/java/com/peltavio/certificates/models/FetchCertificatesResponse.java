/*
 * Reply holding an ok flag, a message and a list of Certificate records, all read through getters.
 */
package com.peltavio.certificates.models;

import java.util.List;

public class FetchCertificatesResponse {
    private boolean ok;
    private String message;
    private List<Certificate> certificateList;

    public boolean isOk() {
        return ok;
    }

    public String getMessage() {
        return message;
    }

    public List<Certificate> getCertificateList() {
        return certificateList;
    }
}
