/*
 * Holds a parsed feed-list reply: a status flag, a message and a response object that wraps a list
 * of entries, each pairing FeedDetails with the author's UserDetails. Most String getters in the
 * nested types return "" for null. Most list getters create, store and return an empty list for
 * null, so callers such as the adapters read without null checks and additions to a returned list
 * persist. FeedDetails also works out, on first request, which assignment recipients have
 * submitted and which are still due by matching them against repliedBy, and caches both lists.
 */
package com.peltavio.feedHome;

import com.peltavio.feedHome.models.FilesList;
import com.peltavio.feedHome.models.Voter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply of V2Feeds/feedList: one page of feeds, each with its details and its author.
 */
public class FeedListResponse {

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
        /**
         * May be null; unlike the list getters in FeedDetails, this getter does not substitute an
         * empty list.
         */
        private List<FeedArrayList> feed_list;

        public List<FeedArrayList> getFeed_list() {
            return feed_list;
        }
    }

    /**
     * Serializable, so every object it reaches, including FeedDetails, UserDetails and their
     * FilesList and Voter lists, must be serializable too or writing it fails at runtime.
     */
    public static class FeedArrayList implements Serializable {
        private FeedDetails feedDetails;
        private UserDetails userDetails;

        public FeedDetails getFeedDetails() {
            return feedDetails;
        }

        public UserDetails getUserDetails() {
            return userDetails;
        }
    }

    public static class FeedDetails implements Serializable {
        private String id;
        private String feed_type;
        private String title;
        private String description;
        private String createdAt;
        private String sharedLink;
        private boolean isApproved;
        /**
         * May be null; detailsLine checks for that before reading the times.
         */
        private EventPosting event;
        private List<PhotosUploaded> photos;
        private List<FilesList> files;
        private List<PollPosted> poll;
        private boolean isPollReplied;
        private boolean event_replied;
        private int assignmentMode;
        private int eventUserResponse;
        private List<Voter> repliedBy;
        private List<Voter> assignmentResponses;
        private List<Voter> submittedVoters;
        private List<Voter> dueVoters;

        public String getId() {
            return id;
        }

        /**
         * Returned as stored, so it may be null; callers compare it with literals and call methods
         * on it.
         */
        public String getFeed_type() {
            return feed_type;
        }

        public String getTitle() {
            // Null becomes "", so callers only need to test for the empty string.
            return title == null ? "" : title;
        }

        public String getDescription() {
            return description == null ? "" : description;
        }

        public String getCreatedAt() {
            return createdAt == null ? "" : createdAt;
        }

        public String getSharedLink() {
            return sharedLink == null ? "" : sharedLink;
        }

        public boolean isApproved() {
            return isApproved;
        }

        public EventPosting getEvent() {
            return event;
        }

        /**
         * Replaces a null list with a new empty one kept in the field, so repeated calls return
         * the same list and items a caller adds stay on this object.
         */
        public List<PhotosUploaded> getPhotos() {
            if (photos == null) {
                photos = new ArrayList<>();
            }
            return photos;
        }

        public List<FilesList> getFiles() {
            if (files == null) {
                files = new ArrayList<>();
            }
            return files;
        }

        /**
         * Passing null is allowed; the next getFiles call then creates an empty list.
         */
        public void setFiles(List<FilesList> files) {
            this.files = files;
        }

        public List<PollPosted> getPoll() {
            if (poll == null) {
                poll = new ArrayList<>();
            }
            return poll;
        }

        public boolean isPollReplied() {
            return isPollReplied;
        }

        public boolean isEvent_replied() {
            return event_replied;
        }

        /**
         * Changes only this object; list rows built from it show the new state on their next bind,
         * since detailsLine reads it then.
         */
        public void setEvent_replied(boolean event_replied) {
            this.event_replied = event_replied;
        }

        public int getAssignmentMode() {
            return assignmentMode;
        }

        public int getEventUserResponse() {
            return eventUserResponse;
        }

        public List<Voter> getRepliedBy() {
            if (repliedBy == null) {
                repliedBy = new ArrayList<>();
            }
            return repliedBy;
        }

        /**
         * Everyone an assignment is set for, with whatever each one submitted.
         */
        public List<Voter> getAssignmentResponses() {
            if (assignmentResponses == null) {
                assignmentResponses = new ArrayList<>();
            }
            return assignmentResponses;
        }

        /**
         * Set lists win (quiz report); otherwise an assignment's submitters are those in repliedBy, or whose parent is (parentId).
         */
        public List<Voter> getSubmittedVoters(String feedType) {
            // Computed only while no list is stored: each entry of getAssignmentResponses that
            // isSubmitted accepts is collected and kept. Later calls return the kept list even if
            // repliedBy changes, until setSubmittedVoters(null) forces a rebuild.
            if (submittedVoters == null) {
                submittedVoters = new ArrayList<>();
                for (Voter voter : getAssignmentResponses()) {
                    if (isSubmitted(voter)) {
                        submittedVoters.add(voter);
                    }
                }
            }
            return submittedVoters;
        }

        public void setSubmittedVoters(List<Voter> submittedVoters) {
            this.submittedVoters = submittedVoters;
        }

        /**
         * Holds the assignment responses that isSubmitted rejects and is cached the same way: with
         * three responses of which one matched repliedBy, it holds the other two. Each list is
         * built on its own, so after a setter replaces one, the two may no longer split the
         * responses exactly.
         */
        public List<Voter> getDueVoters(String feedType) {
            if (dueVoters == null) {
                dueVoters = new ArrayList<>();
                for (Voter voter : getAssignmentResponses()) {
                    if (!isSubmitted(voter)) {
                        dueVoters.add(voter);
                    }
                }
            }
            return dueVoters;
        }

        public void setDueVoters(List<Voter> dueVoters) {
            this.dueVoters = dueVoters;
        }

        /**
         * A voter counts as submitted when some repliedBy entry's userId equals the voter's userId
         * or String.valueOf of the voter's parentId. For example, a voter with userId "12" and
         * parentId 7 counts when repliedBy holds userId "7". Every replied entry needs a non-null
         * userId, since equals is called on it. The scan is linear, so building a list costs
         * responses times replies comparisons.
         */
        private boolean isSubmitted(Voter voter) {
            for (Voter replied : getRepliedBy()) {
                if (replied.getUserId().equals(voter.getUserId()) || replied.getUserId().equals(String.valueOf(voter.getParentId()))) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * The raw date, time and location getters return "" for null, while the formatted ones return
     * whatever is stored, possibly null.
     */
    public static class EventPosting implements Serializable {
        private String id;
        private String event_title;
        private String event_content;
        private String event_start_date;
        private String event_start_time;
        private String event_end_date;
        private String event_end_time;
        private String location;
        private String formattedStartDate;
        private String formattedStartTime;
        private String formattedEndDate;
        private String formattedEndTime;
        private int eventResponse;
        private List<FilesList> userUploadedFiles;

        public String getId() {
            return id;
        }

        public String getEvent_title() {
            return event_title == null ? "" : event_title;
        }

        public String getEvent_content() {
            return event_content == null ? "" : event_content;
        }

        public String getEvent_start_date() {
            return event_start_date == null ? "" : event_start_date;
        }

        public String getEvent_start_time() {
            return event_start_time == null ? "" : event_start_time;
        }

        public String getEvent_end_date() {
            return event_end_date == null ? "" : event_end_date;
        }

        public String getEvent_end_time() {
            return event_end_time == null ? "" : event_end_time;
        }

        public String getLocation() {
            return location == null ? "" : location;
        }

        public String getFormattedStartDate() {
            return formattedStartDate;
        }

        public String getFormattedStartTime() {
            return formattedStartTime;
        }

        public String getFormattedEndDate() {
            return formattedEndDate;
        }

        public String getFormattedEndTime() {
            return formattedEndTime;
        }

        public int getEventResponse() {
            return eventResponse;
        }

        /**
         * Changes only this object; whoever shows it must redraw to reflect the new value.
         */
        public void setEventResponse(int eventResponse) {
            this.eventResponse = eventResponse;
        }

        public List<FilesList> getUserUploadedFiles() {
            if (userUploadedFiles == null) {
                userUploadedFiles = new ArrayList<>();
            }
            return userUploadedFiles;
        }
    }

    /**
     * Holds any attachment, not only photos; FeedListAdapter splits these into images and files by
     * fileExtension. The two-argument constructor leaves fileName and fileExtension null, which
     * that adapter treats as an image.
     */
    public static class PhotosUploaded implements Serializable {
        private String photoCaption;
        private String photoUrl;
        private String fileName;
        private String fileExtension;

        public PhotosUploaded(String caption, String photoUrl) {
            this.photoCaption = caption;
            this.photoUrl = photoUrl;
        }

        /**
         * Null becomes "", so a file row built from it gets "" rather than null.
         */
        public String getPhotoUrl() {
            return photoUrl == null ? "" : photoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        public String getPhotoCaption() {
            return photoCaption;
        }

        public void setPhotoCaption(String photoCaption) {
            this.photoCaption = photoCaption;
        }

        public String getFileName() {
            return fileName;
        }

        public String getFileExtension() {
            return fileExtension;
        }
    }

    public static class PollPosted implements Serializable {
        private String poll_id;
        private String poll_question;
        private List<PollOptions> poll_options;
        private boolean questionAttempted;

        public String getPoll_id() {
            return poll_id;
        }

        public String getPoll_question() {
            return poll_question;
        }

        /**
         * Same lazy empty list as in FeedDetails, so PollDetailExpandableAdapter can count options
         * without a null check.
         */
        public List<PollOptions> getPoll_options() {
            if (poll_options == null) {
                poll_options = new ArrayList<>();
            }
            return poll_options;
        }

        public void setQuestionAttempted(boolean questionAttempted) {
            this.questionAttempted = questionAttempted;
        }
    }

    public static class PollOptions implements Serializable {
        private String id;
        private String option;
        private int number_of_votes;
        private boolean isSelected;
        /**
         * PollDetailExpandableAdapter shows this value once any option of the question is selected
         * or when no votes are counted; otherwise it computes its own share from number_of_votes.
         */
        private int votePercentage;
        private List<Voter> repliedDetails;

        public String getId() {
            return id;
        }

        public String getOption() {
            return option;
        }

        public int getNumber_of_votes() {
            return number_of_votes;
        }

        public boolean getIsSelected() {
            return isSelected;
        }

        /**
         * Changes only this object; the poll list must be redrawn to show or clear the tick.
         */
        public void setIsSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }

        public int getVotePercentage() {
            return votePercentage;
        }

        public void setVotePercentage(int votePercentage) {
            this.votePercentage = votePercentage;
        }

        public List<Voter> getRepliedDetails() {
            if (repliedDetails == null) {
                repliedDetails = new ArrayList<>();
            }
            return repliedDetails;
        }
    }

    public static class UserDetails implements Serializable {
        private String id;
        private String name;
        private String profilePhoto;
        private String userTypeId;

        public String getId() {
            return id;
        }

        /**
         * May be null, unlike the FeedDetails text getters; FeedListAdapter checks only that
         * UserDetails exists before reading it.
         */
        public String getName() {
            return name;
        }

        public String getProfilePhoto() {
            return profilePhoto;
        }

        public String getUserTypeId() {
            return userTypeId;
        }
    }
}
