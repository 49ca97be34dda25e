/*
 * Gson model of a reply read under the names isOk, message and allowedUserNames.
 */
package com.peltavio.allowedUserNames;

import java.util.List;

public class AllowedUsernamesResponse {
    private boolean isOk;
    private String message;
    private List<String> allowedUserNames;
}
