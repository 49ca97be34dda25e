/*
 * Reply with only an ok flag and a message, and no payload.
 */
package com.peltavio.busTrack.map.models.response.wrapper;

public class ReportRs {
    private boolean isOk;
    private String message;
}
