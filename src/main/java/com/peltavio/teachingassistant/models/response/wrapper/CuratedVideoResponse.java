/*
 * Reply with an ok flag, a message and the curated video list; the list is named curatedVideos
 * rather than responseObject.
 */
package com.peltavio.teachingassistant.models.response.wrapper;

import com.peltavio.teachingassistant.models.response.core.CuratedVideo;

import java.util.List;

public class CuratedVideoResponse {

    private boolean ok;
    private String message;
    private List<CuratedVideo> curatedVideos;

    public boolean isOk() {
        return ok;
    }

    public String getMessage() {
        return message;
    }

    public List<CuratedVideo> getCuratedVideos() {
        return curatedVideos;
    }
}
