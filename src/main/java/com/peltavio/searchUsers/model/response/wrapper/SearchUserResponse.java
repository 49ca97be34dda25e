/*
 * Holds the user search reply: a success flag, a server message and the user list, exposed through
 * getters only.
 */
package com.peltavio.searchUsers.model.response.wrapper;

import java.util.List;

public class SearchUserResponse {

    /**
     * Defaults to false, so a reply without the flag reads as a failure.
     */
    private boolean isOk;
    private String message;
    private List<SearchUser> responseObject;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public List<SearchUser> getResponseObject() {
        return responseObject;
    }

    /**
     * One user of the school as the user search lists it.
     */
    public static class SearchUser {
        public int userId;
        public int userTypeId;
        public String userName;
        public String profileName;
        public String userEmailId;
        public String userDateOfBirth;
        public String userDesignation;
        public String mobileNumber;
        public String userProfilePicture;
        public String className;
        public String rollNumber;
        /**
         * Unlike userId these are strings; SearchUserActivity parses them to long only when
         * non-empty.
         */
        public String parentId;
        public String parentName;
        public String studentId;
        public String studentName;
    }
}
