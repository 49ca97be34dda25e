/*
 * Success flag, message and raw JSON payload, all without accessors.
 */
package com.peltavio.feedHome.models;

import com.google.gson.JsonElement;

public class BatchCountResponse {
    private boolean isOk;
    private String message;
    private JsonElement responseObject;
}
