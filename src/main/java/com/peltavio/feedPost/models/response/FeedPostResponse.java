package com.peltavio.feedPost.models.response;

/**
 * Reply of V2Feeds/saveFeed2: ok flag, message and the new feed's id.
 */
public class FeedPostResponse {

    private boolean isOk;
    private String message;
    private String feedId;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public String getFeedId() {
        return feedId;
    }
}
