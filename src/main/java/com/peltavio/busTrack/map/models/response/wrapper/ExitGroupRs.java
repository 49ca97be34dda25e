package com.peltavio.busTrack.map.models.response.wrapper;

/**
 * Holds only an ok flag and a server message, with no payload.
 */
public class ExitGroupRs {
    private boolean isOk;
    private String message;
}
