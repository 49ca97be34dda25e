/*
 * Join reply holding an ok flag, a message and a raw JsonElement.
 */
package com.peltavio.busTrack.models;

import com.google.gson.JsonElement;

public class JoinGroupRs {
    private boolean isOk;
    private String message;
    private JsonElement responseObject;
}
