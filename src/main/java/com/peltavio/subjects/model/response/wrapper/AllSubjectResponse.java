/*
 * Keeps the reply payload as a raw JsonElement beside the flag and message.
 */
package com.peltavio.subjects.model.response.wrapper;

import com.google.gson.JsonElement;

public class AllSubjectResponse {
    private boolean isOk;
    private String message;
    private JsonElement responseObject;
}
