/*
 * Holds a reply's ok flag, its message and its payload, which stays an unparsed Gson JsonElement.
 */
package com.peltavio.attendanceModule.normalAttendance.fetchAllClassSection.models.response.wrapper;

import com.google.gson.JsonElement;

public class ClassSectionResponse {
    private boolean isOk;
    private String message;
    private JsonElement responseObject;
}
