package com.peltavio.feedPost.models.response;

/**
 * Plain ok/message reply of the feed and profile calls; profilePic is set by the picture update.
 */
public class FeedDefaultResponse {

    private boolean isOk;
    private String message;
    private String profilePic;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public String getProfilePic() {
        return profilePic;
    }
}
