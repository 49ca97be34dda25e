/*
 * Reply of an ok flag, a message and an untyped JSON payload for the location data.
 */
package com.peltavio.busTrack.map.models.response.wrapper;

import com.google.gson.JsonElement;

public class GetLocationForTripByTripIdRs {
    private boolean isOk;
    private String message;
    private JsonElement responseObject;
}
