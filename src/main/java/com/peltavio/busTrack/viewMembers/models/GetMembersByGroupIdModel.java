/*
 * One group member from a members reply. The getters for TripId and Type never return null: they
 * fall back to "0" and an empty string.
 */
package com.peltavio.busTrack.viewMembers.models;

public class GetMembersByGroupIdModel {

    private String FirstName;
    private String LastName;
    private String TripId = "0";
    private String Type = "";
    private String PersonId;

    public String getFirstName() {
        return FirstName;
    }

    public String getLastName() {
        return LastName;
    }

    public String getTripId() {
        return TripId == null ? "0" : TripId;
    }

    public String getType() {
        return Type == null ? "" : Type;
    }

    public String getPersonId() {
        return PersonId;
    }
}
