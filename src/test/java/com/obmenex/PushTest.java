/*
 * Hands intents to MyFirebaseMessagingService as incoming push messages and checks what appears in
 * the NotificationManager. Extras named "notification.title", "notification.body" and
 * "notification.icon" stand for the parts of a notification. A message without them must post
 * nothing.
 */
package com.obmenex;

import static com.obmenex.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.obmenex.fcm.MyFirebaseMessagingService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @BeforeClass
    public static void server() throws Exception {
        startServer();
    }

    private static MyFirebaseMessagingService deliver(Intent message) {
        // Creates the service and starts it once with flags 0 and start id 1, then returns the
        // instance so that its shadow can be checked.
        return Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1).get();
    }

    @Test
    public void notificationIsPostedWithItsPicture() throws Exception {
        // Builds the address of a photo that was really uploaded at sign-up, so the icon URL
        // points at an image the server serves.
        String photo = base + "rbf/uploads/user_profile/" + signUp("+1" + newNumber(), "Ann", "Female", "28").getString("image");
        deliver(new Intent().putExtra("notification.title", "New like").putExtra("notification.body", "Ann liked you")
                .putExtra("notification.icon", photo));
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Waits for exactly one notification. The picture is set as its large icon, and the unread
        // "counter" becomes 1.
        waitFor(() -> shadowOf(manager).size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("com.eFace", notification.getChannelId());
        assertEquals("New like", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ann liked you", notification.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(notification.getLargeIcon());
        assertEquals(1, RBF_Application.getSharedPreferences().getInt("counter", 0));
    }

    @Test
    public void messageWithoutNotificationPostsNothing() throws Exception {
        // Carries only a room key and no notification fields.
        MyFirebaseMessagingService service = deliver(new Intent().putExtra("room", "a_b"));
        // The service stopping itself marks the end of its handling, so the check for no
        // notification comes after it.
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        assertEquals(0, shadowOf(manager).size());
    }
}
