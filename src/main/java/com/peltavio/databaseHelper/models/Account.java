/*
 * Holds one stored login account: two user ids, the credentials, and the profile name and photo.
 * Every field is private, set only by the constructor, and has no setter, so an instance never
 * changes once it is built and keeps each String exactly as given, null included.
 */
package com.peltavio.databaseHelper.models;

public class Account {

    private int loginUserId;
    private int userId;
    private String userName;
    private String password;
    private String profileName;
    private String profilePhoto;

    public Account(int loginUserId, int userId, String userName, String password, String profileName, String profilePhoto) {
        this.loginUserId = loginUserId;
        this.userId = userId;
        this.userName = userName;
        this.password = password;
        this.profileName = profileName;
        this.profilePhoto = profilePhoto;
    }

    public int getLoginUserId() {
        return loginUserId;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getProfileName() {
        return profileName;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }
}
