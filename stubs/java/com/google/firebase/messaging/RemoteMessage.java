/* Stand-in for Firebase messaging's message (see FirebaseMessagingService in this folder). */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private static final String NOTIFICATION = "notification.";

    private final Map<String, String> data = new HashMap<>();
    private final Map<String, String> notification = new HashMap<>();

    RemoteMessage(Bundle extras) {
        if (extras != null) {
            for (String key : extras.keySet()) {
                String value = String.valueOf(extras.get(key));
                if (key.startsWith(NOTIFICATION)) {
                    notification.put(key.substring(NOTIFICATION.length()), value);
                } else {
                    // Every other key goes into data here, whereas Firebase's getData skips
                    // non-String values and reserved keys such as from and google.*.
                    data.put(key, value);
                }
            }
        }
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification.isEmpty() ? null : new Notification();
    }

    public class Notification {
        public String getTitle() {
            return notification.get("title");
        }

        public String getBody() {
            return notification.get("body");
        }

        public String getIcon() {
            return notification.get("icon");
        }
    }
}
