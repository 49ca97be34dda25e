/*
 * Reply carrying an ok flag, a message and an unparsed JSON payload for the caller to read.
 */
package com.peltavio.attendanceModule.advanceAttendance.models.Period;

import com.google.gson.JsonElement;

public class PeriodResponse {
    private boolean isOk;
    private String message;
    private JsonElement responseObject;
}
