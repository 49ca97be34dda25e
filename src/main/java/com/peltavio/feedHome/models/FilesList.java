/*
 * Serializable, so lists of it can travel in intents. Name and extension are fixed at
 * construction, while the URL can be replaced later.
 */
package com.peltavio.feedHome.models;

import java.io.Serializable;

/**
 * One attached file: its name, extension and URL (or local path before upload).
 */
public class FilesList implements Serializable {

    private String fileName;
    private String fileExtension;
    private String fileUrl;

    public FilesList(String fileName, String fileExtension, String fileUrl) {
        this.fileName = fileName;
        this.fileExtension = fileExtension;
        this.fileUrl = fileUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    /**
     * The only mutable field; name and extension keep their constructor values.
     */
    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
