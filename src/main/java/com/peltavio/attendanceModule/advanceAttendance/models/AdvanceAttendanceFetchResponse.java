/*
 * Reply whose payload is kept as a raw JsonElement, so callers parse it into whatever shape they
 * need.
 */
package com.peltavio.attendanceModule.advanceAttendance.models;

import com.google.gson.JsonElement;

public class AdvanceAttendanceFetchResponse {
    private boolean isOk;
    private String message;
    private JsonElement responseObject;
}
