package com.peltavio.utils;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Logs screen events to Firebase Analytics. Callers often pass the static field unset, so a null
 * analytics instance is taken from the context instead.
 */
public class FirebaseEvent {

    public static FirebaseAnalytics firebaseAnalytics;

    public static void sendLogToFirebase(FirebaseAnalytics analytics, Context context, String screenName, String eventName) {
        try {
            if (analytics == null) {
                analytics = FirebaseAnalytics.getInstance(context);
                firebaseAnalytics = analytics;
            }
            Bundle bundle = new Bundle();
            bundle.putString("screen_name", screenName);
            bundle.putString("user_id", AppUtils.sharedpreferences == null ? "" : AppUtils.sharedpreferences.getString("userId", ""));
            analytics.logEvent(eventName.replaceAll("[^A-Za-z0-9_]", "_"), bundle);
        } catch (Exception ignored) {
            // Analytics is optional; a missing Firebase setup must not stop the screen.
        }
    }
}
