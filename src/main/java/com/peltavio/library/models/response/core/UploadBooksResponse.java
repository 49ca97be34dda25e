/*
 * Reply to a book upload, carrying only a status flag and a message.
 */
package com.peltavio.library.models.response.core;

public class UploadBooksResponse {
    private boolean isOk;
    private String message;
}
