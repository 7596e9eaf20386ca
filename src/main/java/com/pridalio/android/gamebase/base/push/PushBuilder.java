/*
 * Turns one push message into a Notification. A push listener fills the public fields of the
 * shared instance from getInstance, then calls build. build maps each field onto
 * Notification.Builder and falls back to a default when a field is null or invalid. The fields
 * outlive each message, so clearInputContent runs before a new message is filled, or the previous
 * message's values carry over. On Android O and later, the channel from
 * initializeNotificationChannel must exist before the result is posted.
 */
package com.pridalio.android.gamebase.base.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.pridalio.android.gamebase.base.log.Logger;

import java.io.InputStream;
import java.net.URL;

/**
 * Builds the notification of a push message from the fields the push listener sets.
 */
public class PushBuilder {

    private static final String TAG = PushBuilder.class.getSimpleName();
    /**
     * Shared by initializeNotificationChannel and build; changing it in only one place leaves O+
     * notifications on a channel that was never created.
     */
    private static final String CHANNEL_ID = "gamebase_push";

    private static PushBuilder sInstance;

    private final Context mContext;
    private Intent mIntent;

    public String mTitle;
    public String mMessage;
    public String mSoundFilename;
    public String mTitleColor;
    public String mMessageColor;
    public String mBackgroundColor;
    public String mLargeIcon_url;
    public String mSmall_icon_label;
    public String mSmall_icon_name;
    public String mBig_picture_url;
    public String mNotificationPriority;

    private PushBuilder(Context applicationContext) {
        mContext = applicationContext;
    }

    public static synchronized PushBuilder getInstance(Context context) {
        // A caller with a different application context replaces the instance, dropping any fields
        // already set. The method is synchronized so concurrent callers share one instance.
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new PushBuilder(context.getApplicationContext());
        }
        return sInstance;
    }

    public static void initializeNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, PushUtil.getAppName(context),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public void clearInputContent() {
        mIntent = null;
        mTitle = null;
        mMessage = null;
        mSoundFilename = null;
        mTitleColor = null;
        mMessageColor = null;
        mBackgroundColor = null;
        mLargeIcon_url = null;
        mSmall_icon_label = null;
        mSmall_icon_name = null;
        mBig_picture_url = null;
        mNotificationPriority = null;
    }

    public void setNotificationIntent(Intent intent) {
        mIntent = intent;
    }

    public Notification build() {
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(mContext, CHANNEL_ID) : new Notification.Builder(mContext);
        // A null or unknown small icon name falls back to the application icon; auto-cancel
        // dismisses the notification when it is tapped.
        builder.setContentTitle(colored(mTitle, mTitleColor))
                .setContentText(colored(mMessage, mMessageColor))
                .setAutoCancel(true)
                .setSmallIcon(resource(mSmall_icon_name, "drawable", mContext.getApplicationInfo().icon))
                .setSubText(mSmall_icon_label)
                .setSound(sound());
        if (mIntent != null) {
            // FLAG_IMMUTABLE is required on Android 12 and later. With request code 0,
            // FLAG_UPDATE_CURRENT makes a newer matching intent overwrite the extras of an older
            // one.
            builder.setContentIntent(PendingIntent.getActivity(mContext, 0, mIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        Integer background = color(mBackgroundColor);
        if (background != null) {
            builder.setColor(background);
        }
        if (mNotificationPriority != null) {
            try {
                // The string is used as the raw priority int, so "1" is PRIORITY_HIGH. A
                // non-number such as "high" is logged and the default priority kept.
                builder.setPriority(Integer.parseInt(mNotificationPriority));
            } catch (NumberFormatException e) {
                Logger.w(TAG, "Invalid priority: " + mNotificationPriority);
            }
        }
        // load fetches synchronously, so build blocks on both downloads. Any failure is logged and
        // that image is skipped, including Android's exception for network use on the main thread.
        Bitmap largeIcon = load(mLargeIcon_url);
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }
        Bitmap bigPicture = load(mBig_picture_url);
        if (bigPicture != null) {
            builder.setStyle(new Notification.BigPictureStyle().bigPicture(bigPicture));
        }
        return builder.build();
    }

    private int resource(String name, String type, int defaultId) {
        // getIdentifier returns 0 when no resource of that name and type exists, so a null name
        // and an unknown name both yield defaultId.
        int id = name == null ? 0 : mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
        return id == 0 ? defaultId : id;
    }

    private Uri sound() {
        int id = resource(mSoundFilename, "raw", 0);
        return id == 0 ? Settings.System.DEFAULT_NOTIFICATION_URI
                : Uri.parse("android.resource://" + mContext.getPackageName() + "/" + id);
    }

    private static Integer color(String color) {
        try {
            // Color.parseColor takes #RRGGBB, #AARRGGBB or a color name, so "#3366FF" gives
            // 0xFF3366FF. Unparseable text yields null instead of throwing.
            return color == null ? null : Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            Logger.w(TAG, "Invalid color: " + color);
            return null;
        }
    }

    private static CharSequence colored(String text, String color) {
        Integer value = color(color);
        // Null text, or a missing or invalid color, returns the text unstyled.
        if (text == null || value == null) {
            return text;
        }
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(value), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    private static Bitmap load(String url) {
        if (url == null) {
            return null;
        }
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Logger.w(TAG, "Can't load " + url + ": " + e);
            return null;
        }
    }
}
