/*
 * Four string identifiers with no accessors, so only reflection, such as JSON serialization, sets
 * or reads them.
 */
package com.peltavio.feedHome.comments.models;

public class CommentDeleteRequestModel {
    private String commentId;
    private String feedId;
    private String userId;
    private String schoolId;
}
