/*
 * Holds only a feed id, set through its single setter.
 */
package com.peltavio.feedHome.models;

public class QuizReportRequest {

    private long feedId;

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }
}
