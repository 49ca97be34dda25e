/*
 * Holds a user id with the device model, OS version and app version.
 */
package com.peltavio.userLogs.model.response.core;

public class AddObject {
    private String userId;
    private String deviceModel;
    private String osVersion;
    private String appVersion;
}
