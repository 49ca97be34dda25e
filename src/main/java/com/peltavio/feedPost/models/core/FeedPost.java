/*
 * Holds the fields of every post type in one object. Each post fragment sets only its own fields:
 * for example, EventFragment sets the dates and location, and ShareLinkFragment sets the link. The
 * rest keep their defaults. Apart from the id and the two attachment lists, the class exposes only
 * setters.
 */
package com.peltavio.feedPost.models.core;

import java.util.ArrayList;
import java.util.List;

/**
 * A post as queued offline and sent as the "body" part of V2Feeds/saveFeed2.
 * Photo and file paths that are local files go up as file parts next to it.
 */
public class FeedPost {

    private long uniqueId;
    private String type;
    private String title;
    private String description;
    private String attachmentType;
    private int academicYearId;
    private int schoolId;
    private int userId;
    private boolean commentsEnabled;
    private boolean smsEnabled;
    private int assignmentType;
    /**
     * These two lists are null until set; their getters below never return null.
     */
    private List<FeedPhoto> feedFileList;
    private List<FeedPhoto> feedPhotoList;
    /**
     * NewPollFragment puts its single question here as a one-element list. NewQuizFragment
     * overrides that step and fills only feedQuizList.
     */
    private List<FeedPoll> feedPollList;
    private List<FeedQuiz> feedQuizList;
    /**
     * EventFragment, and so also JobFragment, fills these from the date views' tags.
     */
    private String fromDate;
    private String toDate;
    /**
     * This is the trimmed location text from EventFragment.
     */
    private String location;
    private List<String> selectedDiaries;
    /**
     * ShareLinkFragment sets this to the trimmed link text.
     */
    private String sharedLink;
    private String videoId;

    public void setUniqueId(long uniqueId) {
        this.uniqueId = uniqueId;
    }

    public long getUniqueId() {
        return uniqueId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAttachmentType(String attachmentType) {
        this.attachmentType = attachmentType;
    }

    public void setAcademicYearId(int academicYearId) {
        this.academicYearId = academicYearId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setCommentsEnabled(boolean commentsEnabled) {
        this.commentsEnabled = commentsEnabled;
    }

    public void setSmsEnabled(boolean smsEnabled) {
        this.smsEnabled = smsEnabled;
    }

    public void setAssignmentType(int assignmentType) {
        this.assignmentType = assignmentType;
    }

    public List<FeedPhoto> getFeedFileList() {
        // When the list is null, each call returns a new empty list, so items added to that
        // returned list are not stored in the post. Use setFeedFileList to attach files.
        return feedFileList == null ? new ArrayList<FeedPhoto>() : feedFileList;
    }

    public void setFeedFileList(List<FeedPhoto> feedFileList) {
        this.feedFileList = feedFileList;
    }

    public List<FeedPhoto> getFeedPhotoList() {
        // Follows the same null rule as getFeedFileList.
        return feedPhotoList == null ? new ArrayList<FeedPhoto>() : feedPhotoList;
    }

    public void setFeedPhotoList(List<FeedPhoto> feedPhotoList) {
        this.feedPhotoList = feedPhotoList;
    }

    public void setFeedPollList(List<FeedPoll> feedPollList) {
        this.feedPollList = feedPollList;
    }

    public void setFeedQuizList(List<FeedQuiz> feedQuizList) {
        this.feedQuizList = feedQuizList;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setSelectedDiaries(List<String> selectedDiaries) {
        this.selectedDiaries = selectedDiaries;
    }

    public void setSharedLink(String sharedLink) {
        this.sharedLink = sharedLink;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
