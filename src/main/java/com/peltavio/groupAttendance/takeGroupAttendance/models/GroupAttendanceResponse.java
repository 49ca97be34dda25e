/*
 * Response model for the group-attendance fetch: an ok flag, a message and a list of students,
 * each holding groups that hold periods. Only a student's presentStatus and a period's attendance
 * have setters, and those are the fields the screen edits in place before building the submit
 * request.
 */
package com.peltavio.groupAttendance.takeGroupAttendance.models;

import java.util.List;

public class GroupAttendanceResponse {
    private boolean ok;
    private String message;
    private List<ResponseObject> responseObject;

    public boolean isOk() {
        return ok;
    }

    public String getMessage() {
        return message;
    }

    public List<ResponseObject> getResponseObject() {
        return responseObject;
    }

    /**
     * One student row; presentStatus is the student-wide mark, which a header tap overwrites.
     */
    public static class ResponseObject {
        private String userId;
        private String name;
        private String rollNo;
        private String photo;
        private String presentStatus;
        private List<Group> groups;

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getRollNo() {
            return rollNo;
        }

        public String getPhoto() {
            return photo;
        }

        public String getPresentStatus() {
            return presentStatus;
        }

        public void setPresentStatus(String presentStatus) {
            this.presentStatus = presentStatus;
        }

        public List<Group> getGroups() {
            return groups;
        }
    }

    /**
     * A group of periods; the screen reads and submits only the first group of each student.
     */
    public static class Group {
        private String gId;
        private String gName;
        private List<Period> periods;

        public String getgId() {
            return gId;
        }

        public String getgName() {
            return gName;
        }

        public List<Period> getPeriods() {
            return periods;
        }
    }

    /**
     * One period. attendance holds a code such as P, L or A, or U for unmarked, which submit
     * skips.
     */
    public static class Period {
        private String pId;
        private String pName;
        private String attendance;

        public String getpId() {
            return pId;
        }

        public String getpName() {
            return pName;
        }

        public String getAttendance() {
            return attendance;
        }

        public void setAttendance(String attendance) {
            this.attendance = attendance;
        }
    }
}
