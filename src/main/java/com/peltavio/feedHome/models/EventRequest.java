/*
 * Set-mostly holder for one reply: every field has a setter, but only the file list can be read
 * back. Ids are longs, while eventResponse and assignmentMode are ints whose values the caller
 * chooses.
 */
package com.peltavio.feedHome.models;

import java.util.List;

/**
 * Reply to an event, job or assignment, sent as the jsonData form field of V2Feeds/replyToEvent.
 */
public class EventRequest {

    private long feedId;
    private long eventId;
    private String feedType;
    private long userId;
    private long schoolId;
    private int eventResponse;
    private String comment;
    private int assignmentMode;
    /**
     * Stays null unless setFile is called.
     */
    private List<FilesList> file;

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public void setFeedType(String feedType) {
        this.feedType = feedType;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setSchoolId(long schoolId) {
        this.schoolId = schoolId;
    }

    public void setEventResponse(int eventResponse) {
        this.eventResponse = eventResponse;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setAssignmentMode(int assignmentMode) {
        this.assignmentMode = assignmentMode;
    }

    /**
     * Returns the stored list object itself, so changes a caller makes to it show up in this
     * request.
     */
    public List<FilesList> getFile() {
        return file;
    }

    public void setFile(List<FilesList> file) {
        this.file = file;
    }
}
