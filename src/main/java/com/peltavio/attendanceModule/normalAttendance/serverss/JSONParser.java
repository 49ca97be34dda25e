/*
 * Turns a raw JSON reply into the list of subject-report rows. It checks the reply's ok flag
 * before it reads studentList.
 */
package com.peltavio.attendanceModule.normalAttendance.serverss;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.peltavio.attendanceModule.advanceAttendanceReport.model.response.core.AdvanceAttendanceReport;

import java.util.List;

public class JSONParser {

    /**
     * Reads {"ok", "message", "studentList": [...]}; a reply that is not ok throws with its message.
     */
    public static List<AdvanceAttendanceReport> parseAdvanceClassSectionStudentsReport(String json) throws Exception {
        Gson gson = new Gson();
        JsonObject object = gson.fromJson(json, JsonObject.class);
        // A null document, a missing ok field or ok set to false all throw. The exception uses the
        // message field when present and otherwise a fixed text.
        if (object == null || !object.has("ok") || !object.get("ok").getAsBoolean()) {
            throw new Exception(object != null && object.has("message") ? object.get("message").getAsString() : "empty reply");
        }
        // The anonymous TypeToken subclass keeps the generic List<AdvanceAttendanceReport> type,
        // so Gson builds the right element objects. A missing studentList gives null.
        return gson.fromJson(object.get("studentList"), new TypeToken<List<AdvanceAttendanceReport>>() {
        }.getType());
    }
}
