package com.peltavio.notifications.models;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of notifications. notificationDate is the key of the next page, "" on the last one.
 */
public class NotificationResponse {

    private boolean isOk;
    private String message;
    private String notificationDate = "";
    private List<NotificationObject> responseObject = new ArrayList<>();

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public String getNotificationDate() {
        return notificationDate == null ? "" : notificationDate;
    }

    public List<NotificationObject> getResponseObject() {
        if (responseObject == null) {
            responseObject = new ArrayList<>();
        }
        return responseObject;
    }
}
