/*
 * Request body for the group-attendance fetch, holding the school, user and date, set once through
 * the constructor and read by no getters.
 */
package com.peltavio.groupAttendance.takeGroupAttendance.models;

public class GroupAttendanceRequest {
    private int schoolId;
    private long userId;
    private String date;

    public GroupAttendanceRequest(int schoolId, long userId, String date) {
        this.schoolId = schoolId;
        this.userId = userId;
        this.date = date;
    }
}
