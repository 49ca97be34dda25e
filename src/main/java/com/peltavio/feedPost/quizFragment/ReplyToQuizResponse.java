/*
 * An ok flag and a message, both private, with no accessors.
 */
package com.peltavio.feedPost.quizFragment;

public class ReplyToQuizResponse {
    private boolean isOk;
    private String message;
}
