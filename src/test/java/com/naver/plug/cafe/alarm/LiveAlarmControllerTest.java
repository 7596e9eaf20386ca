/*
 * Robolectric tests for LiveAlarmController and the LiveAlarmManager singleton behind it. setUp
 * clears the SDK's static state by reflection and sets up the SDK with a random cafe id and the
 * number 7. It marks the stream as live and registers this test on a new Otto bus, so every
 * LiveAlarmMessage posted there is collected in posted. attach() hooks the controller to the
 * activity and runs the main looper. The tests then read the manager's private subscription, timer
 * and pendingMessage fields to see what it holds.
 */
package com.naver.plug.cafe.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.naver.kaleido.KaleidoClient;
import com.naver.plug.cafe.ui.streaming.b_2;
import com.naver.plug.cafe.util.a.b;
import com.naver.plug.cafe.util.d.c;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class LiveAlarmControllerTest {

    /**
     * Messages received from the bus, in delivery order.
     */
    private final List<LiveAlarmMessage> posted = new ArrayList<>();
    /**
     * A new random id for each test instance; attachSubscribesOnlyWhileLive expects it inside the
     * subscription key.
     */
    private final int cafeId = new Random().nextInt(1000000);
    private Activity activity;

    /**
     * Otto calls this for each LiveAlarmMessage posted on the bus once b.a(this) has registered
     * the instance.
     */
    @Subscribe
    public void onMessage(LiveAlarmMessage message) {
        posted.add(message);
    }

    @Before
    public void setUp() {
        // the SDK's state lives in static fields: start each test from a new one
        ReflectionHelpers.setStaticField(LiveAlarmManager.class, "instance", null);
        ReflectionHelpers.setStaticField(LiveAlarmController.class, "wasStale", false);
        ReflectionHelpers.setStaticField(b.class, "bus", new Bus());
        ReflectionHelpers.setStaticField(c.class, "client", null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The final false selects the cafe id for the key ("plug:streamingPush:<cafeId>"); passing
        // true later switches the key to "glink:streamingPush:7".
        com.naver.glink.android.sdk.c.a(activity.getApplicationContext(), cafeId, 7, false);
        b_2.a(activity, true);
        // Registration must come after the bus replacement above, or this test would listen on the
        // previous bus.
        b.a(this);
    }

    private static void idle(long seconds) {
        // idleFor moves the looper's clock forward and runs the delayed tasks that fall due; with
        // 0 it runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static Object field(String name) {
        // Looks the singleton up on each call, because setUp clears the static instance and the
        // manager can be recreated.
        return ReflectionHelpers.getField(LiveAlarmManager.getInstance(), name);
    }

    private static LiveAlarmMessage message(long ageMs) {
        LiveAlarmMessage message = new LiveAlarmMessage();
        // The timestamp is an epoch-millisecond string moved back by ageMs; for example, 40000
        // makes the message 40 seconds old.
        message.timestamp = String.valueOf(System.currentTimeMillis() - ageMs);
        return message;
    }

    private void attach() {
        LiveAlarmController.attachToActivity(activity);
        // The attach work runs on the main looper, so it is idled before any field is read.
        idle(0);
    }

    @Test
    public void attachSubscribesOnlyWhileLive() {
        attach();
        assertEquals("plug:streamingPush:" + cafeId, ReflectionHelpers.getField(field("subscription"), "key"));
        assertNotNull(field("timer"));

        // After a pause, the SDK is set up again with its last flag true; the next attach then
        // keys its subscription on 7 instead of the cafe id.
        LiveAlarmController.pauseAlarm(true);
        com.naver.glink.android.sdk.c.a(activity.getApplicationContext(), cafeId, 7, true);
        attach();
        assertEquals("glink:streamingPush:7", ReflectionHelpers.getField(field("subscription"), "key"));

        LiveAlarmController.pauseAlarm(true);
        // Once the stream is marked not live, attach leaves both the subscription and the timer
        // null.
        b_2.a(activity, false);
        attach();
        assertNull(field("subscription"));
        assertNull(field("timer"));
    }

    @Test
    public void pushMessageComesBackOnTheBusAndIsResent() {
        attach();
        LiveAlarmMessage message = message(0);
        // The push comes back on the bus as a different object with the same timestamp, and
        // becomes the manager's last message.
        LiveAlarmController.pushMessage(message);
        assertEquals(1, posted.size());
        assertEquals(message.timestamp, posted.get(0).timestamp);
        assertNotSame(message, posted.get(0));
        assertEquals(message.timestamp, LiveAlarmManager.getInstance().getLastMessage().timestamp);
        // Thirty seconds later the message is posted a second time.
        idle(30);
        assertEquals(2, posted.size());

        // the 3 minute timer posts the last message again; no longer broadcasting drops the pending one
        b_2.a(activity, false);
        idle(180);
        assertEquals(3, posted.size());
        assertNull(field("pendingMessage"));
    }

    @Test
    public void expiry() {
        attach();
        LiveAlarmController.pushMessage(message(0));
        assertFalse(LiveAlarmController.isLastMessageExpired());
        assertEquals(1, posted.size());

        // A 40-second-old message counts as expired; across these two identical checks, posted
        // grows by exactly one.
        assertTrue(LiveAlarmController.isMessageExpired(message(40000)));
        assertTrue(LiveAlarmController.isMessageExpired(message(40000)));
        assertEquals(2, posted.size());

        // A missing timestamp, a timestamp that is not a number and a null message all count as
        // expired.
        LiveAlarmMessage noTimestamp = new LiveAlarmMessage();
        assertTrue(LiveAlarmController.isMessageExpired(noTimestamp));
        noTimestamp.timestamp = "soon";
        assertTrue(LiveAlarmController.isMessageExpired(noTimestamp));
        assertTrue(LiveAlarmController.isMessageExpired(null));
    }

    @Test
    public void pauseRestartAndConnectionEvents() {
        attach();
        Object subscription = field("subscription");
        // pauseAlarm(false) stops the timer but keeps the same subscription; checkLiveStatus
        // starts a timer again after the looper runs.
        LiveAlarmController.pauseAlarm(false);
        assertNull(field("timer"));
        assertEquals(subscription, field("subscription"));
        LiveAlarmController.checkLiveStatus();
        idle(0);
        assertNotNull(field("timer"));

        // restartAlarm replaces the subscription with a new object and starts a timer.
        LiveAlarmController.restartAlarm(activity, true);
        idle(0);
        assertNotSame(subscription, field("subscription"));
        assertNotNull(field("timer"));

        LiveAlarmController.detachConnection();
        assertNull(field("subscription"));
        // Posting a connection event on the bus, carrying false and an opened client, subscribes
        // again after detachConnection dropped the subscription.
        b.c(new c.a(false, KaleidoClient.open(activity)));
        assertNotNull(field("subscription"));
    }
}
