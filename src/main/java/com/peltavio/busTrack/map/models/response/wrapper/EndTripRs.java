package com.peltavio.busTrack.map.models.response.wrapper;

/**
 * Reply with just an ok flag and a message, and no payload.
 */
public class EndTripRs {
    private boolean isOk;
    private String message;
}
