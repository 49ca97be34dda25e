/*
 * Reply to a birthday post that carries only an ok flag and a message.
 */
package com.peltavio.birthdays;

public class BirthdayPostingResponse {

    private boolean isOk;
    private String message;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }
}
