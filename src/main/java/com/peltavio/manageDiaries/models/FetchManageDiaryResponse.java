/*
 * Reply with a success flag, a message and an untyped JSON payload.
 */
package com.peltavio.manageDiaries.models;

import com.google.gson.JsonElement;

public class FetchManageDiaryResponse {
    private boolean isOk;
    private String message;
    private JsonElement responseObject;
}
