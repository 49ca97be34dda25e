/*
 * One album from the album list: id, name, photo count and a cover picture nested as
 * picture.data.url.
 */
package com.peltavio.vModel;

public class FBAlbums {

    private String id;
    private String name;
    private int count;
    private Picture picture;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public Picture getPicture() {
        return picture;
    }

    /**
     * Wrapper matching the nested JSON, so the cover URL is read as
     * getPicture().getData().getUrl().
     */
    public static class Picture {
        private FBDataResponse data;

        public FBDataResponse getData() {
            return data;
        }
    }
}
