/*
 * Reply with an ok flag, a message and its payload kept as an unparsed JsonElement.
 */
package com.peltavio.attendanceModule.normalAttendance.model.response.wrapper;

import com.google.gson.JsonElement;

public class AbsentStudentListResponse {
    private boolean isOk;
    private String message;
    private JsonElement responseObject;
}
