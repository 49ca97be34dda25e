/*
 * Reply wrapper with an ok flag, a message and an unparsed JSON payload.
 */
package com.peltavio.groupMembers.model.response.wrapper;

import com.google.gson.JsonElement;

public class GroupMemberResponse {
    private boolean isOk;
    private String message;
    private JsonElement responseObject;
}
