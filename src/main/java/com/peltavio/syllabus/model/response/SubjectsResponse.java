/*
 * Flag, message and raw JsonElement payload; the class declares no accessors.
 */
package com.peltavio.syllabus.model.response;

import com.google.gson.JsonElement;

public class SubjectsResponse {
    private boolean isOk;
    private String message;
    private JsonElement responseObject;
}
