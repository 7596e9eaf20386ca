/*
 * Receives FCM messages and turns those with a data payload into a local notification.
 * onMessageReceived passes the data map to onNotification, which reads title, body, sound and
 * styling keys through getString and copies non-empty entries into a Bundle. When push analytics
 * is initialized it also reports a received event. It then builds and posts a notification, unless
 * the app is in the foreground with the screen on. A notification payload alone is only logged,
 * and subclasses can override onNotification.
 */
package com.pridalio.android.gamebase.push.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.firebase.messaging.RemoteMessage;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.push.PushBuilder;
import com.pridalio.android.gamebase.base.push.PushUtil;
import com.pridalio.android.pushsdk.PushAnalytics;
import com.pridalio.android.pushsdk.PushSdk;

import java.util.Map;

/**
 * PushFCMListener extends PushSdk.FcmListener with TOAST Cloud Push.
 * 
 * In order to receive Push Data on Gamebase Push Adapter, 
 * this FCM Listener should implement onNotification(Map<String, String>) method.
 * 
 * App developer can have their own push data processing code to this onNotification().
 */
public class PushFCMListener extends PushSdk.FcmListener {
    private static final String TAG = PushFCMListener.class.getSimpleName();
    /**
     * A single fixed ID: each new notification cancels and replaces the one shown before.
     */
    private static final int NOTIFICATION_ID = 1;

    /**
     * Optional styling keys in the data payload; each is applied to the builder only when its
     * value is non-empty.
     */
    private static final String KEY_TITLE_COLOR = "gamebase_push_title_color";
    private static final String KEY_BODY_COLOR = "gamebase_push_body_color";
    private static final String KEY_BG_COLOR = "gamebase_push_bg_color";
    private static final String KEY_ICON_URL = "gamebase_push_icon_url";
    private static final String KEY_MINI_ICON_LABEL = "gamebase_push_mini_icon_label";
    private static final String KEY_MINI_ICON_NAME = "gamebase_push_mini_icon_name";
    private static final String KEY_BIG_PICTURE_URL = "gamebase_push_big_picture_url";
    private static final String KEY_NOTIFICATION_PRIORITY = "gamebase_push_notification_priority";

    /**
     * Returns data's value for key, or defaultValue when the key is absent or its value is empty.
     * An absent key is also written into data with the default, so the bundle built later sees it;
     * an empty value stays in the map as it was. Example: with no "sound" key and default "", it
     * adds sound="" and returns "".
     */
    private static String getString(String key, String defaultValue, Map<String, String> data) {
        String ret = data.get(key);
        if (ret == null) {
            data.put(key, defaultValue);
            ret = defaultValue;
        } else if (TextUtils.isEmpty(ret)) {
            ret = defaultValue;
        }
        return ret;
    }
    
    @Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.d(TAG, "onMessageReceived()" + remoteMessage.toString());
        Logger.d(TAG, "From: " + remoteMessage.getFrom());
        
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Logger.d(TAG, "Message data payload: " + remoteMessage.getData());
            onNotification(remoteMessage.getData());
        }
        
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Logger.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }        
	}
	
    /**
     * Push data processing code should be implemented in this method.
     * The developer can override this method and complete it with their own code.
      * @param data Map data consisted by Push key and values.
     */
    protected void onNotification(Map<String, String> data) {
        Logger.d(TAG, "onNotification : data : " + data);

        Logger.i(TAG, "FCM_TYPE");
    
        // Using data(map object) from FCM payload
        String message = getString("body", "", data);
        // The title falls back to the app name when the "title" key is missing or empty.
        String title = getString("title", PushUtil.getAppName(this), data);
        // A non-empty "body" takes precedence, and "content" is used only when the body is empty.
        String content = TextUtils.isEmpty(message) ? getString("content", "", data) : message;

        String sound = null;

        // These keys default to null, so a missing key is stored with a null value; the bundle
        // loop skips it because it is empty.
        String titleColor = getString(KEY_TITLE_COLOR, null, data);
        String messageColor = getString(KEY_BODY_COLOR, null, data);
        String backgroundColor = getString(KEY_BG_COLOR, null, data);
        String iconUrl = getString(KEY_ICON_URL, null, data);
        String smallIconLabel = getString(KEY_MINI_ICON_LABEL, null, data);
        String smallIconName = getString(KEY_MINI_ICON_NAME, null, data);
        String bigPictureUrl = getString(KEY_BIG_PICTURE_URL, null, data);
        String priority = getString(KEY_NOTIFICATION_PRIORITY, null, data);

        try {
            sound = getString("sound", "", data);
        } catch (Exception e) {
        } finally {
            // An empty or unreadable sound becomes "default" and is written back into data, so the
            // bundle carries it too.
            if (TextUtils.isEmpty(sound)) {
                sound = "default";
                data.put("sound", "default");
            }
            Logger.i(TAG, "sound File name : " + sound);
        }
        
        // bundle data for opened event 
        final Bundle bundle = new Bundle();
        try {
            for (String key : data.keySet()) {
                // Entries with an empty key or value are left out, so the null defaults added by
                // getString never reach the bundle.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(data.get(key))) {
                    bundle.putString(key, data.get(key));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, "Unexpected exception : " + e.getMessage());
        }

        // The app's launch intent is copied to serve as the notification's tap target.
        Intent intent = new Intent(getPackageManager().getLaunchIntentForPackage(getPackageName()));

        // send a received event to server and convert intent for opened event
        if (PushAnalytics.isInitialize(this)) {
            intent = PushAnalytics.newIntentForOpenedEvent(intent, bundle);
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    Logger.v(TAG, "PushAnalytics.onReceived(" + bundle.toString() + ")");
                    PushAnalytics.onReceived(PushFCMListener.this, bundle);
                }
            });
        } else {
            Logger.w(TAG, "PushAnalytics is not initialized");
        }
        
        // skip the notification while the app is in the foreground and the screen is on
        if(PushUtil.isForeground(this) && PushUtil.isScreenOn(this)) {
            return;
        }
        
        // Set NotificationManager to show the notifications.
        Logger.d(TAG, "Set NotificationManager.");
        
        // The notification channel is set up before the builder is used.
        PushBuilder.initializeNotificationChannel(this);
        
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

            // The builder comes from getInstance, and its input is cleared first so that fields
            // not set here carry nothing over from an earlier message.
            PushBuilder builder = PushBuilder.getInstance(this);

            builder.clearInputContent();
            builder.setNotificationIntent(intent);
            builder.mTitle = title;
            builder.mMessage = content;

            try {
                // Strips the file extension: "ding.mp3" becomes "ding". For "default", indexOf
                // returns -1 and substring throws; the catch leaves the value unchanged.
                sound = sound.substring(0, sound.indexOf("."));
            } catch (Exception e) {
            }
            builder.mSoundFilename = sound;
            
            if (!TextUtils.isEmpty(titleColor)) {
            	builder.mTitleColor = titleColor;
            }
            if (!TextUtils.isEmpty(messageColor)) {
            	builder.mMessageColor = messageColor;
            }
            if (!TextUtils.isEmpty(backgroundColor)) {
            	builder.mBackgroundColor = backgroundColor;
            }
            if (!TextUtils.isEmpty(iconUrl)) {
            	builder.mLargeIcon_url = iconUrl;
            }
            if (!TextUtils.isEmpty(smallIconLabel)) {
            	builder.mSmall_icon_label = smallIconLabel;
            }
            if (!TextUtils.isEmpty(smallIconName)) {
            	builder.mSmall_icon_name = smallIconName;
            }
            if (!TextUtils.isEmpty(bigPictureUrl)) {
            	builder.mBig_picture_url = bigPictureUrl;
            }
            if (!TextUtils.isEmpty(priority)) {
            	builder.mNotificationPriority = priority;
            }

            // Cancels the previous notification with the same ID before the new one is posted.
            notificationManager.cancel(NOTIFICATION_ID);
            
            Logger.d(TAG, "start Notification");
            Notification notification = builder.build();
            Logger.d(TAG, "end  Notification");
            notificationManager.notify(NOTIFICATION_ID, notification);
        }
    }
}
