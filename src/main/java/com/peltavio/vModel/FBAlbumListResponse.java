/*
 * Gson body of the album list call: the album entries under data.
 */
package com.peltavio.vModel;

import java.util.List;

/**
 * The page's albums: data[].
 */
public class FBAlbumListResponse {

    private List<FBAlbums> data;

    public List<FBAlbums> getData() {
        return data;
    }
}
