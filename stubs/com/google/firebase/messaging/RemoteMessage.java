/*
 * Stand-in for Firebase's RemoteMessage (Firebase is not on Maven Central): a message made from the
 * extras FCM delivers, "from", the data pairs, and the notification's "gcm.notification.body".
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final String mFrom;
    private final Map<String, String> mData = new HashMap<>();
    private final Notification mNotification;

    public RemoteMessage(Bundle extras) {
        mFrom = extras.getString("from");
        for (String key : extras.keySet()) {
            if (!key.equals("from") && !key.startsWith("google.") && !key.startsWith("gcm.")) {
                // A non-string extra goes in here as null, since getString gives null for it;
                // Firebase leaves such extras out of getData.
                mData.put(key, extras.getString(key));
            }
        }
        String body = extras.getString("gcm.notification.body");
        mNotification = body == null ? null : new Notification(body);
    }

    public String getFrom() {
        return mFrom;
    }

    public Map<String, String> getData() {
        return mData;
    }

    public Notification getNotification() {
        return mNotification;
    }

    public static class Notification {

        private final String mBody;

        Notification(String body) {
            mBody = body;
        }

        public String getBody() {
            return mBody;
        }
    }
}
