/*
 * Body of the attendance submit: the school, the user who took the attendance, the date and one
 * Entry per marked period. Fields are set once in the constructors and serialized as they are;
 * neither class has getters.
 */
package com.peltavio.groupAttendance.takeGroupAttendance.models;

import java.util.List;

public class TakeGroupAttendanceRequest {
    private int schoolId;
    /**
     * The fragment fills this with the current user's id, not a student's.
     */
    private long takenBy;
    private String date;
    /**
     * May be an empty list when nothing was marked.
     */
    private List<Entry> attendance;

    public TakeGroupAttendanceRequest(int schoolId, long takenBy, String date, List<Entry> attendance) {
        this.schoolId = schoolId;
        this.takenBy = takenBy;
        this.date = date;
        this.attendance = attendance;
    }

    /**
     * One student's mark for one period: "P", "L" or "A".
     */
    public static class Entry {
        private String userId;
        private String pId;
        private String attendance;

        public Entry(String userId, String pId, String attendance) {
            this.userId = userId;
            this.pId = pId;
            this.attendance = attendance;
        }
    }
}
