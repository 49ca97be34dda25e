package com.peltavio.vModel;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * One page of an album's photos: data[] and paging.cursors.after.
 */
public class FBAlbumsResponse {

    private List<FBAlbumsImage> data;
    private JsonObject paging;

    public List<FBAlbumsImage> getData() {
        return data;
    }

    public JsonObject getPaging() {
        return paging;
    }
}
