package com.peltavio.notifications;

/**
 * Push (FCM) settings shared by the splash, the home screen and the messaging service.
 */
public class Config {

    // The device's FCM registration token, once known.
    public static String registeredDeviceToken;

    public static final String TOPIC_GLOBAL = "global";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String PUSH_NOTIFICATION = "pushNotification";
    public static final String SHARED_PREF = "ah_firebase";
    public static final int NOTIFICATION_ID = 100;
}
