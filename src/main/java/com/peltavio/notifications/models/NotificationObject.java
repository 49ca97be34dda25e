/*
 * Holds one notification as parsed from the server, plus three transient fields the screen sets
 * locally: the header flag, the empty-row flag and the page's date key. getFormattedDate turns
 * that key into the label shown on a header row, with "Recent" for a missing or empty key and the
 * raw key when it can't be parsed.
 */
package com.peltavio.notifications.models;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A notification row, or a date header / empty placeholder row the screen inserts between pages.
 */
public class NotificationObject {

    private String title;
    private String notificationType;
    private int userTypeId;
    private long userId;
    private String designation;
    private String time;
    private String profilePhoto;
    /**
     * A long defaulting to 0 when the JSON has no feed id.
     */
    private long feedId;

    /**
     * transient makes Gson skip these three fields. Parsed objects therefore start with false,
     * false and null until the screen sets them.
     */
    private transient boolean typeHeader;
    private transient boolean typeEmptyRow;
    private transient String notificationDate;

    public String getTitle() {
        return title;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public int getUserTypeId() {
        return userTypeId;
    }

    public long getUserId() {
        return userId;
    }

    public String getDesignation() {
        return designation;
    }

    public String getTime() {
        return time;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }

    public long getFeedId() {
        return feedId;
    }

    public boolean isTypeHeader() {
        return typeHeader;
    }

    public void setTypeHeader(boolean typeHeader) {
        this.typeHeader = typeHeader;
    }

    public boolean isTypeEmptyRow() {
        return typeEmptyRow;
    }

    public void setTypeEmptyRow(boolean typeEmptyRow) {
        this.typeEmptyRow = typeEmptyRow;
    }

    public void setNotificationDate(String notificationDate) {
        this.notificationDate = notificationDate;
    }

    /**
     * The page key "yyyy-MM-dd" as "dd MMM yyyy". The first page has no key: it holds the latest
     * notifications, shown under "Recent".
     */
    public String getFormattedDate() {
        // Both null and "" count as the first page.
        if (notificationDate == null || notificationDate.equals("")) {
            return "Recent";
        }
        try {
            // A "yyyy-MM-dd" key becomes day, abbreviated month and year. Locale.ENGLISH keeps the
            // month names English whatever the device language. parse reads from the start of the
            // string and can ignore trailing text.
            return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(notificationDate));
        } catch (ParseException e) {
            // An unparseable key is shown exactly as received.
            return notificationDate;
        }
    }
}
