/*
 * Handles two FCM callbacks. A new registration token is saved under "regId", kept in
 * Config.registeredDeviceToken and announced to listeners in this process by a local broadcast. An
 * incoming message takes its title and text from the data payload, falling back to the
 * notification part. The text is broadcast, and then a notification is posted that opens
 * MainActivity with any redirectTo or feed_id values copied across.
 */
package com.peltavio.notifications;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.peltavio.activities.MainActivity;

import java.util.Map;

/**
 * Receives the FCM token and push messages. The token goes to prefs "ah_firebase"/"regId" (read by
 * the splash) and is announced with "registrationComplete"; a message is announced with
 * "pushNotification" and shown in the notification bar, opening MainActivity with its
 * redirectTo / feed_id.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The token is stored in both prefs and the static field: prefs outlast the process, while
        // the static field is only a fast in-memory copy.
        SharedPreferences pref = getApplicationContext().getSharedPreferences(Config.SHARED_PREF, Context.MODE_PRIVATE);
        pref.edit().putString("regId", token).apply();
        Config.registeredDeviceToken = token;
        Intent registrationComplete = new Intent(Config.REGISTRATION_COMPLETE);
        registrationComplete.putExtra("token", token);
        // LocalBroadcastManager delivers only to receivers registered in this app's process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String title = data.get("title");
        String message = data.get("message");
        // Data-payload values win. The notification part only fills a title or text that the data
        // left null.
        if (remoteMessage.getNotification() != null) {
            title = title != null ? title : remoteMessage.getNotification().getTitle();
            message = message != null ? message : remoteMessage.getNotification().getBody();
        }
        Intent pushNotification = new Intent(Config.PUSH_NOTIFICATION);
        pushNotification.putExtra("message", message);
        // Sent even when message is null; receivers get a null "message" extra.
        LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // Extras are added only when present, so MainActivity sees a missing key rather than a
        // null value.
        if (data.get("redirectTo") != null) {
            intent.putExtra("redirectTo", data.get("redirectTo"));
        }
        if (data.get("feed_id") != null) {
            intent.putExtra("feed_id", data.get("feed_id"));
        }
        NotificationUtils.showNotificationMessage(getApplicationContext(), title, message, intent);
    }
}
