/*
 * Success flag and message with no accessors.
 */
package com.peltavio.feedHome.models;

public class ShareFeedResponse {
    private boolean isOk;
    private String message;
}
