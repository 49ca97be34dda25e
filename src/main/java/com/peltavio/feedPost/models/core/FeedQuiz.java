package com.peltavio.feedPost.models.core;

import java.util.ArrayList;
import java.util.List;

/**
 * One quiz question, its options and the index of the right one.
 */
public class FeedQuiz {

    private String question;
    private List<String> options = new ArrayList<>();
    private int correctOption;

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }

    public void setCorrectOption(int correctOption) {
        this.correctOption = correctOption;
    }
}
