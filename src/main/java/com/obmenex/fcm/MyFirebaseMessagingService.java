/*
 * Handles incoming Firebase Cloud Messaging messages and turns a notification payload into a
 * system notification that opens the app's launch activity. onMessageReceived passes the payload's
 * body, title and icon field to sendNotification. That method treats the icon value as an image
 * URL. When one is present, it increments a "counter" value in the app's shared preferences and
 * sends a local "counter" broadcast. On Android 8.0 and later, the notification is built through
 * NotificationHelper and its channel. On older versions, it is built here with NotificationCompat
 * and posted through a lazily cached NotificationManager.
 */
package com.obmenex.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.obmenex.RBF_Application;
import com.obmenex.app.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    private static final String PRIMARY_CHANNEL = "channel_01";
    private NotificationManager mNotificationManager;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Log.e prints the data map at error level, so it appears even when lower log levels are
        // filtered out.
        Log.e(TAG, "From: " + remoteMessage.getData());
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.e(TAG, "Message Notification Image: " + remoteMessage.getNotification().getBody());

            // The payload's icon field is passed on as the image URL, so a message without an icon
            // produces a text-only notification.
            sendNotification(remoteMessage.getNotification().getBody(), remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getIcon());
        }
    }

    private void sendNotification(String messageBody, String title, String imageUrl) {
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // The back stack contains only the app's launch intent, so tapping the notification starts
        // the app from its main entry.
        stackBuilder.addNextIntent(getPackageManager().getLaunchIntentForPackage(getPackageName()));
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, which is updated in place rather than duplicated.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        int min = 1;
        int max = 100;
        // Math.random() lies in [0,1); times 100 gives [0,100), the cast gives 0 to 99, and adding
        // 1 gives 1 to 100.
        int randomNumber = (int) (Math.random() * (max - min + 1)) + min;
        // The long product is cut to its low 32 bits, so the id can be negative; for example a
        // multiplier of 1 keeps only the low bits of the current time.
        int notifId = (int) (System.currentTimeMillis() * randomNumber);
        if (imageUrl != null) {
            int number = 0;
            // A missing or zero counter becomes 1; otherwise it is read and stored plus one, so
            // successive image notifications store 1, 2, 3 and so on.
            if (RBF_Application.getSharedPreferences().getInt("counter", 0) == 0) {
                RBF_Application.getSharedPreferences().edit().putInt("counter", 1).commit();
            } else {
                number = RBF_Application.getSharedPreferences().getInt("counter", 0);
                number = number + 1;
                RBF_Application.getSharedPreferences().edit().putInt("counter", number).commit();
            }
            // The broadcast carries no extras, so receivers must read the new count from shared
            // preferences themselves.
            Intent in = new Intent("counter");
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(in);
        }
        // SDK_INT above N_MR1 means API 26 or later, which matches NotificationHelper's
        // @RequiresApi and its use of notification channels.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            NotificationHelper notificationHelper = new NotificationHelper(this);
            if (imageUrl != null) {
                Notification.Builder nb = notificationHelper.getNotification(title, messageBody, imageUrl);
                if (nb != null) {
                    notificationHelper.notify(notifId, nb.setContentIntent(resultPendingIntent));
                }
            } else {
                Notification.Builder nb = notificationHelper.getNotification(title, messageBody);
                if (nb != null) {
                    notificationHelper.notify(notifId, nb.setContentIntent(resultPendingIntent));
                }
            }
        } else {
            // This builder has no channel id, which only works below API 26; that is the only case
            // where this branch runs.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setContentText(messageBody)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setContentIntent(resultPendingIntent)
                    .setAutoCancel(true)
                    .setSmallIcon(R.mipmap.app_icon)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.app_icon))
                    .setContentTitle(title)
                    .setSound(defaultSoundUri)
                    .setVibrate(new long[]{100, 100, 200, 500});

            // This replaces the app-icon large icon with the downloaded picture, which is null if
            // the download or decoding fails.
            if (imageUrl != null) {
                Bitmap bitmap = getBitmapfromUrl(imageUrl);
                notificationBuilder.setLargeIcon(bitmap);
            }
            getNotificationManager().notify(notifId /* ID of notification */, notificationBuilder.build());
        }
    }

    /**
     * The system service is looked up once and cached in the field for later notifications.
     */
    private NotificationManager getNotificationManager() {
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mNotificationManager;
    }

    /**
     * Downloads and decodes the image on the calling thread; any exception is printed and gives
     * null, and decodeStream also gives null for bytes it cannot decode.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return bitmap;

        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }
    }
}
