/*
 * Feed and school identifiers with no accessors, set and read only through reflection.
 */
package com.peltavio.feedHome.feedLike.models;

public class FetchFeedLikeUserListRequest {
    private String feedId;
    private String schoolId;
}
