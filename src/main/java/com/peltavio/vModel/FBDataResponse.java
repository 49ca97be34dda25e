package com.peltavio.vModel;

/**
 * The "data" of an album's picture: the cover image URL.
 */
public class FBDataResponse {

    private String url;

    public String getUrl() {
        return url;
    }
}
