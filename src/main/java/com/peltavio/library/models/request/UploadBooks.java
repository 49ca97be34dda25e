/*
 * Upload body whose capitalized field names hold school, user and raw JSON books.
 */
package com.peltavio.library.models.request;

import com.google.gson.JsonElement;

public class UploadBooks {
    private String SchoolId;
    private String UserId;
    private JsonElement Books;
}
