/*
 * The same four identifiers plus the comment text, all private with no accessors, so only
 * reflection reaches them.
 */
package com.peltavio.feedHome.comments.models;

public class CommentEditRequestModel {
    private String commentId;
    private String feedId;
    private String userId;
    private String schoolId;
    private String feedComment;
}
