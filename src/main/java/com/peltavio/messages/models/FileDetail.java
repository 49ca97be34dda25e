/*
 * Holds an attachment's url, height and width as strings, fixed at construction; only url has a
 * getter.
 */
package com.peltavio.messages.models;

public class FileDetail {
    public FileDetail(String url, String height, String width) {
        this.url = url;
        this.height = height;
        this.width = width;
    }

    private String url;
    private String height;
    private String width;

    public String getUrl() {
        return url;
    }
}
