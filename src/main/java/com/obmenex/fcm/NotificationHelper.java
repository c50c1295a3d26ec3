/*
 * Wraps a Context to create a high-importance notification channel and to build and post
 * notifications on it, for Android 8.0 (API 26) and later. The constructor registers the channel
 * first, so builders from either getNotification overload can be posted right away through notify.
 * One overload builds a text notification with expandable big text. The other first downloads an
 * image synchronously, then uses it as both the large icon and a big-picture style. The
 * NotificationManager is fetched lazily and cached, so channel creation and posting use one
 * instance.
 */
package com.obmenex.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.obmenex.app.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * NotificationChannel and the two-argument Notification.Builder constructor exist only from API
 * 26, so callers must check the version first, as MyFirebaseMessagingService does.
 */
@RequiresApi(api = Build.VERSION_CODES.O)
public class NotificationHelper extends ContextWrapper {
    public static final String CHANNEL_ONE_ID = "com.eFace";
    public static final String CHANNEL_ONE_NAME = "Channel One";
    private NotificationManager notifManager;

    /**
     * Every new helper recreates the channel; re-creating a channel with an existing id does not
     * reset settings that the user has changed.
     */
    public NotificationHelper(Context base) {
        super(base);
        createChannels();
    }

    /**
     * IMPORTANCE_HIGH, which only channel creation can set, decides how intrusive posts are on API
     * 26 and later; the per-notification priority set in the builders has no effect there.
     */
    public void createChannels() {
        // create android channel
        NotificationChannel androidChannel = new NotificationChannel(CHANNEL_ONE_ID,
                CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);
        // Sets whether notifications posted to this channel should display notification lights
        androidChannel.enableLights(true);
        androidChannel.setLightColor(Color.RED);
        androidChannel.setShowBadge(true);
        // VISIBILITY_PUBLIC lets the full content show on the lock screen.
        androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        getManager().createNotificationChannel(androidChannel);
    }

    /**
     * Builds a text-only notification whose big-text style shows the whole body when expanded; the
     * caller adds the content intent before posting.
     */
    public Notification.Builder getNotification(String title, String body) {
        return new Notification.Builder(getApplicationContext(), CHANNEL_ONE_ID)
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(new Notification.BigTextStyle().bigText(body))
                .setPriority(Notification.PRIORITY_HIGH)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setSmallIcon(R.mipmap.app_icon)
                .setVibrate(new long[]{100, 100, 200, 500})
                .setAutoCancel(true);
    }

    /**
     * Posting with an id already in use replaces that notification instead of adding a new one.
     */
    public void notify(int notificationId, Notification.Builder nb) {
        getManager().notify(notificationId, nb.build());
    }

    /**
     * The image is fetched before the builder is created, so this call blocks for the whole
     * download; a failed download leaves both the large icon and the big picture null.
     */
    public Notification.Builder getNotification(String title, String body, String imgUrl) {
        Bitmap bitmap = getBitmapfromUrl(imgUrl);
        return new Notification.Builder(getApplicationContext(), CHANNEL_ONE_ID)
                .setContentTitle(title)
                .setContentText(body)
                .setLargeIcon(bitmap)
                .setAutoCancel(true)
                .setStyle(new Notification.BigPictureStyle().bigPicture(bitmap))
                .setPriority(Notification.PRIORITY_HIGH)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setSmallIcon(R.mipmap.app_icon)
                .setVibrate(new long[]{100, 100, 200, 500})
                .setAutoCancel(true);
    }

    /**
     * Any exception from the URL, connection or stream is printed and turned into null rather than
     * thrown to the caller.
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

    /**
     * Created on first use and reused afterward; the constructor's createChannels call is the
     * first use.
     */
    private NotificationManager getManager() {
        if (notifManager == null) {
            notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notifManager;
    }
}
