/*
 * Reply to a fee create or upload request: an ok flag, the server message, and the integer created
 * value.
 */
package com.peltavio.feesModule.models.FeeCreateUpload.response.wrapper;

public class FeeCreateUploadResponse {
    private boolean ok;
    private String message;
    private int created;

    public boolean isOk() {
        return ok;
    }

    public String getMessage() {
        return message;
    }

    public int getCreated() {
        return created;
    }
}
