/*
 * Holds an ok flag, a message and an untyped JSON payload for the routes reply.
 */
package com.peltavio.busTrack.createGroups.model.response.wrapper;

import com.google.gson.JsonElement;

public class GetRoutesByCodeRs {
    private boolean isOk;
    private String message;
    private JsonElement responseObject;
}
