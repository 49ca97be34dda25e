/*
 * Reply with an ok flag, a message and an unparsed JSON payload.
 */
package com.peltavio.library.models.response.core;

import com.google.gson.JsonElement;

public class LibraryResponse {
    private boolean isOk;
    private String message;
    private JsonElement responseObject;
}
