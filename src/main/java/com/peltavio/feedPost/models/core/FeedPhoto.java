package com.peltavio.feedPost.models.core;

/**
 * An attached photo or file of a post: path is a local path until the server stores it.
 */
public class FeedPhoto {

    private String caption;
    private String extension;
    private String name;
    private String path;

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
