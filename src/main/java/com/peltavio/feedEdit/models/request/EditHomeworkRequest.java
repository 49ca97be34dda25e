/*
 * Builds the edit request through setters only. It has no getters, so only whatever serializes the
 * object reads the values. Fields that are never set stay null, or 0 for feedId and
 * assignmentMode.
 */
package com.peltavio.feedEdit.models.request;

import com.peltavio.feedHome.models.FilesList;

import java.util.List;

/**
 * The "body" part of V2Feeds/editAssessment; filesList holds the already uploaded files kept.
 */
public class EditHomeworkRequest {

    private long feedId;
    private String title;
    private String description;
    private int assignmentMode;
    /**
     * Both dates are plain Strings and are passed on without parsing or checking.
     */
    private String toDate;
    private String fromDate;
    private String location;
    private List<FilesList> filesList;

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAssignmentMode(int assignmentMode) {
        this.assignmentMode = assignmentMode;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setFilesList(List<FilesList> filesList) {
        this.filesList = filesList;
    }
}
