/*
 * Reply for the birthday list: an ok flag, a message and Birthday entries. Each entry holds a user
 * id, profile name, birth date string and class section id, kept as the reply sends them.
 */
package com.peltavio.birthdays;

import java.util.List;

public class BirthdayListResponse {

    private boolean isOk;
    private String message;
    private List<Birthday> responseObject;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public List<Birthday> getResponseObject() {
        return responseObject;
    }

    /**
     * A user whose birthday is today or coming up.
     */
    public static class Birthday {
        public int userId;
        public String profileName;
        public String dateOfBirth;
        public String classSectionId;
    }
}
