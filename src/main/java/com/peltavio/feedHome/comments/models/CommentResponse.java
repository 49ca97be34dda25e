/*
 * Success flag, message and an untyped JSON payload; there are no accessors, so only reflection
 * reads them.
 */
package com.peltavio.feedHome.comments.models;

import com.google.gson.JsonElement;

public class CommentResponse {
    private boolean isOk;
    private String message;
    private JsonElement responseObject;
}
