/*
 * Read-only reply: a success flag, a message and a nested object with two Voter lists. Nothing
 * here sets them, so only reflection fills them.
 */
package com.peltavio.feedHome.models;

import java.util.List;

/**
 * Who attempted a quiz and who has not yet.
 */
public class QuizReportResponse {

    private boolean isOk;
    private String message;
    private ResponseObject responseObject;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public ResponseObject getResponseObject() {
        return responseObject;
    }

    public static class ResponseObject {
        private List<Voter> attemptedUserList;
        /**
         * Neither list has a default, so each stays null unless filled.
         */
        private List<Voter> dueUserList;

        public List<Voter> getAttemptedUserList() {
            return attemptedUserList;
        }

        public List<Voter> getDueUserList() {
            return dueUserList;
        }
    }
}
