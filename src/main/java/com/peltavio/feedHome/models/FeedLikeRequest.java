/*
 * Feed, user, school and academic year ids as strings, with no accessors.
 */
package com.peltavio.feedHome.models;

public class FeedLikeRequest {
    private String feedId;
    private String userId;
    private String schoolId;
    private String academicYearId;
}
