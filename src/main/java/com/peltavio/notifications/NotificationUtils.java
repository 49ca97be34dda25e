/*
 * Posts and clears the app's notifications. showNotificationMessage creates the "push" channel on
 * Android 8 and later, wraps the caller's intent in a PendingIntent and posts it under one fixed
 * id. Because the id is fixed, a new push replaces the one already shown instead of stacking.
 * clearNotifications cancels every notification the app has posted.
 */
package com.peltavio.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.peltavio.App;
import com.peltavio.R;

/**
 * Shows push messages in the notification bar and clears them when the app opens.
 */
public class NotificationUtils {

    private static final String CHANNEL = "push";

    public static void clearNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService can return null, and then nothing is cancelled.
        if (manager != null) {
            manager.cancelAll();
        }
    }

    public static void showNotificationMessage(Context context, String title, String message, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // With no NotificationManager the message is dropped silently.
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists is allowed, so this runs on every call.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    App.getContext().getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // NEW_TASK is needed because the context may be the application context rather than an
        // activity. CLEAR_TOP reuses an open MainActivity instead of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // with the latest push's values. FLAG_IMMUTABLE is required on Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.peltavio)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // The same id every time means the newest push replaces the one already shown.
        manager.notify(Config.NOTIFICATION_ID, builder.build());
    }
}
