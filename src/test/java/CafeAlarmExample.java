/*
 * Drives the live-alarm flow on a bare Activity and prints each LiveAlarmMessage and connection
 * event posted on the SDK bus. It advances the main looper's clock by hand, so posted and delayed
 * work runs at chosen points.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.naver.plug.cafe.alarm.LiveAlarmController;
import com.naver.plug.cafe.alarm.LiveAlarmMessage;
import com.naver.plug.cafe.ui.streaming.b_2;
import com.naver.plug.cafe.util.d.c;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Does what the cafe SDK's UI does with the live-stream alarm and prints what the bus delivered.
 */
@RunWith(RobolectricTestRunner.class)
public class CafeAlarmExample {

    @Subscribe
    public void onMessage(LiveAlarmMessage message) {
        System.out.println("bus: message " + message.title + " by " + message.nickName + " at " + message.timestamp);
    }

    @Subscribe
    public void onConnection(c.a event) {
        System.out.println("bus: connection " + (event.a ? "closed" : "opened"));
    }

    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static LiveAlarmMessage message(String title, boolean isFirst) {
        LiveAlarmMessage message = new LiveAlarmMessage();
        message.timestamp = String.valueOf(System.currentTimeMillis());
        message.nickName = "sytw";
        message.title = title;
        message.isFirst = isFirst;
        return message;
    }

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Runs first; it sets the static context, channel ids and global flag that c.r(), c.b()
        // and c.k() return. The arguments are cafe 28385054, global channel 1000 and non-global.
        com.naver.glink.android.sdk.c.a(activity.getApplicationContext(), 28385054, 1000, false);
        // Registers this test, so its two @Subscribe methods receive what is posted on the bus.
        com.naver.plug.cafe.util.a.b.a(this);
        b_2.a(activity, true);

        LiveAlarmController.attachToActivity(activity);
        // idle(0) runs tasks already due on the main looper without moving the clock.
        idle(0);
        LiveAlarmController.pushMessage(message("Raid night", true));
        LiveAlarmController.pushMessage(message("Raid night, second boss", false));
        // Moves the clock 30 seconds, so work delayed by up to that much runs before expiry is
        // checked.
        idle(30);
        System.out.println("last message expired: " + LiveAlarmController.isLastMessageExpired());
        LiveAlarmController.pauseAlarm(false);
        LiveAlarmController.restartAlarm(activity, true);
        idle(0);
        LiveAlarmController.detachConnection();
        System.out.println("last message expired after detach: " + LiveAlarmController.isLastMessageExpired());
    }
}
