/*
 * Reply with an ok flag, a message and an untyped JSON payload.
 */
package com.peltavio.celebrations.models.response;

import com.google.gson.JsonElement;

public class FetchUpcomingFestivalsOutput {
    private boolean isOk;
    private String message;
    private JsonElement responseObject;
}
