/*
 * Chat participant with an id, name and email, all fixed at construction. The id is what
 * ChatRoomThreadAdapter compares against selfUserId.
 */
package com.peltavio.chatScreen.model;

public class User {
    private String id, name, email;

    public User(String id, String name, String email) {
        this.id = id;
        this.name = name;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
