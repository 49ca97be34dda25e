/*
 * Success flag, message and raw JSON payload, readable only through reflection.
 */
package com.peltavio.feedHome.feedLike.models;

import com.google.gson.JsonElement;

public class FetchFeedLikeUserListResponse {
    private boolean isOk;
    private String message;
    private JsonElement responseObject;
}
