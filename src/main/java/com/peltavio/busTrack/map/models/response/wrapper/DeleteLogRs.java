package com.peltavio.busTrack.map.models.response.wrapper;

/**
 * Carries only an ok flag and a message, with no payload at all.
 */
public class DeleteLogRs {
    private boolean isOk;
    private String message;
}
