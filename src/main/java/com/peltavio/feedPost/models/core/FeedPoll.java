package com.peltavio.feedPost.models.core;

import java.util.ArrayList;
import java.util.List;

/**
 * One poll question with its options; an empty one is sent by post types without a poll.
 */
public class FeedPoll {

    private String question;
    private List<String> options = new ArrayList<>();

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }
}
