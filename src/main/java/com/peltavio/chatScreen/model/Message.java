/*
 * Immutable chat message: id, text, creation time string and the sending User, all set in the
 * constructor and only read afterwards.
 */
package com.peltavio.chatScreen.model;

public class Message {
    private String id, message, createdAt;
    private User user;

    public Message(String id, String message, String createdAt, User user) {
        this.id = id;
        this.message = message;
        this.createdAt = createdAt;
        this.user = user;
    }

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public User getUser() {
        return user;
    }
}
