/*
 * Holds a curated video's name, description and URL; each getter returns an empty string in place
 * of null, so callers need no null checks.
 */
package com.peltavio.teachingassistant.models.response.core;

public class CuratedVideo {

    private String videoName = "";
    private String description = "";
    private String videoUrl = "";

    public String getVideoName() {
        return videoName == null ? "" : videoName;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public String getVideoUrl() {
        return videoUrl == null ? "" : videoUrl;
    }
}
