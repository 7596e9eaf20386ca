/*
 * Robolectric tests for PushFCMListener, the service that turns data messages into notifications.
 * deliver packs key/value pairs into a messaging-event intent, then starts the service with it and
 * idles the main looper. It returns notification 1, or null when nothing was posted. setUp marks
 * the screen as not interactive so that delivered messages are posted. The tests check the title,
 * text, colours, icons, sound and content intent that result, and the handoff to PushAnalytics.
 */
package com.pridalio.android.gamebase.push.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.pridalio.android.pushsdk.PushAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PushFCMListenerTest {

    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // With the screen marked not interactive, the listener posts notifications; the last test
        // switches it on to see nothing posted.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
    }

    /** Delivers a data message to the listener as Android starts the service for it. */
    private Notification deliver(String... pairs) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "sender");
        // The arguments alternate between key and value; an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pairs.length; i += 2) {
            intent.putExtra(pairs[i], pairs[i + 1]);
        }
        // The service is created and then given a start command, as Android does when it delivers
        // the message.
        Robolectric.buildService(PushFCMListener.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the listener posted nothing under id 1.
        return shadowOf(notifications).getNotification(1);
    }

    private File image() throws Exception {
        // An 8x8 PNG in the cache directory; its file URI serves as both the icon URL and the big
        // picture URL.
        File file = new File(app.getCacheDir(), "icon.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void dataMessagePostsNotification() throws Exception {
        String url = image().toURI().toString();
        Notification notification = deliver("title", "Raid", "body", "Boss is up", "gamebase_push_title_color", "#FF0000",
                "gamebase_push_bg_color", "#0000FF", "gamebase_push_icon_url", url, "gamebase_push_big_picture_url", url,
                "gamebase_push_mini_icon_name", "no_such_icon", "gamebase_push_mini_icon_label", "Sytw",
                "gamebase_push_notification_priority", "1");
        assertEquals(1, shadowOf(notifications).size());
        assertEquals("Raid", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Spanned title = (Spanned) notification.extras.getCharSequence(Notification.EXTRA_TITLE);
        // "#FF0000" becomes a red foreground span covering the four characters of "Raid".
        assertEquals(Color.RED, title.getSpans(0, 4, ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals("Boss is up", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Sytw", notification.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
        // The background colour "#0000FF" becomes the notification colour.
        assertEquals(Color.BLUE, notification.color);
        assertEquals(1, notification.priority);
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, notification.sound);
        // The unknown mini icon name "no_such_icon" falls back to the app's own icon.
        assertEquals(app.getApplicationInfo().icon, notification.getSmallIcon().getResId());
        assertNotNull(notification.getLargeIcon());
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        // Tapping the notification opens the app's launch activity.
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), opened.getComponent());
    }

    @Test
    public void payloadDefaults() {
        // With only "content" given, the title falls back to the app label, the text comes from
        // content, the colour is 0 and there is no large icon.
        Notification notification = deliver("content", "From content");
        assertEquals(app.getApplicationInfo().loadLabel(app.getPackageManager()).toString(),
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("From content", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, notification.sound);
        assertEquals(0, notification.color);
        assertNull(notification.getLargeIcon());
    }

    @Test
    public void analyticsGetsTheBundleWhenInitialized() {
        deliver("title", "t", "body", "b");
        // Before PushAnalytics is initialised, delivery logs nothing under its tag.
        assertTrue(ShadowLog.getLogsForTag("PushAnalytics").isEmpty());

        // The activity is built but not set up; it is only passed to initialize.
        PushAnalytics.initialize(Robolectric.buildActivity(Activity.class).get(), "http://localhost", "app-key");
        Notification notification = deliver("title", "t", "body", "b");
        assertEquals(1, ShadowLog.getLogsForTag("PushAnalytics").size());
        // The analytics log records the message bundle, including sound=default.
        assertTrue(ShadowLog.getLogsForTag("PushAnalytics").get(0).msg.contains("sound=default"));
        // The content intent carries the payload's "body" value as an extra.
        assertEquals("b", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("body"));

        // nothing is posted while the app is in the foreground with the screen on
        notifications.cancelAll();
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(true);
        assertNull(deliver("title", "t", "body", "b"));
    }
}
