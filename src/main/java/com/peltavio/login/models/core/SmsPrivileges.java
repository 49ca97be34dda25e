/*
 * Eleven boolean switches, one per post type: announcement, poll, event, link, job, assignment,
 * quiz, simple post, picture, video and file. Each is false unless the reply sets it, so the
 * default instance in LoginResponseDetails reads all false.
 */
package com.peltavio.login.models.core;

public class SmsPrivileges {

    private boolean announcement;
    private boolean poll;
    private boolean event;
    private boolean link;
    private boolean job;
    private boolean assignment;
    private boolean quiz;
    private boolean simple_post;
    private boolean picture;
    private boolean video;
    private boolean file;

    public boolean isAnnouncement() {
        return announcement;
    }

    public boolean isPoll() {
        return poll;
    }

    public boolean isEvent() {
        return event;
    }

    public boolean isLink() {
        return link;
    }

    public boolean isJob() {
        return job;
    }

    public boolean isAssignment() {
        return assignment;
    }

    public boolean isQuiz() {
        return quiz;
    }

    /**
     * The getter keeps the field's underscore name.
     */
    public boolean isSimple_post() {
        return simple_post;
    }

    public boolean isPicture() {
        return picture;
    }

    public boolean isVideo() {
        return video;
    }

    public boolean isFile() {
        return file;
    }
}
