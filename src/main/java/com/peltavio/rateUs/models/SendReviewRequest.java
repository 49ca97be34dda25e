/*
 * Groups user and school identifiers with a float rating and review text.
 */
package com.peltavio.rateUs.models;

public class SendReviewRequest {
    private long userId;
    private long schoolId;
    private float rating;
    private String review;
}
