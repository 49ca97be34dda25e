/*
 * Feed, user and school ids plus the wanted favourite state, reachable only through reflection.
 */
package com.peltavio.feedHome.models;

public class FeedFavouriteRequest {
    private String feedId;
    private String userId;
    private String schoolId;
    private boolean favourite;
}
