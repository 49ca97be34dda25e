/*
 * Read-only certificate record: id, name, issue date text and document url, all kept as strings.
 */
package com.peltavio.certificates.models;

public class Certificate {
    private String id;
    private String name;
    private String issuedOn;
    private String url;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIssuedOn() {
        return issuedOn;
    }

    public String getUrl() {
        return url;
    }
}
