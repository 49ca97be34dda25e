/*
 * Read-only holder for the ids returned when the school is linked to the bus tracker: client and
 * institution numbers, plus a parent code and a driver code.
 */
package com.peltavio.busTrack.connectTrakkerz.model.response.core;

public class TrakkerzIdResponseDateModel {

    private int clientId;
    private long institutionId;
    private String parentCode;
    private String driverCode;

    public int getClientId() {
        return clientId;
    }

    public long getInstitutionId() {
        return institutionId;
    }

    public String getParentCode() {
        return parentCode;
    }

    public String getDriverCode() {
        return driverCode;
    }
}
