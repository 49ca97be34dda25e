/*
 * Pairs a school identifier with a boolean state, fixed at construction.
 */
package com.peltavio.rfid;

public class UpdateRFIDRequest {

    public UpdateRFIDRequest(long schoolId, boolean state) {
        this.schoolId = schoolId;
        this.state = state;
    }

    private long schoolId;
    private boolean state;
}
