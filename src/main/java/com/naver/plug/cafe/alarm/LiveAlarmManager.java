/*
 * Single shared holder of one message subscription and one timer for the live alarm. startTimer
 * builds the subscription for the client, passes this object to util.a.b.a and schedules two tasks
 * through resumeTimer. pauseTimer cancels the timer and, when asked, drops the subscription and
 * calls util.a.b.b. A message queued with setPendingMessage is sent as a clone on each
 * sendLiveAlarm run while b_2.a(c.r()) holds, and reconnect events detach or reattach the
 * subscription.
 */
package com.naver.plug.cafe.alarm;

import com.naver.glink.android.sdk.c;
import com.naver.kaleido.KaleidoClient;
import com.naver.plug.cafe.ui.streaming.b_2;
import com.naver.plug.cafe.util.ad;
import com.naver.plug.cafe.util.p;
import com.naver.plug.cafe.util.d.d;
import com.squareup.otto.Subscribe;

import java.util.concurrent.TimeUnit;

class LiveAlarmManager {

    private static final p logger = p.a(LiveAlarmManager.class);

    private ad timer;

    static int alarmIntervalMs = 60000;

    // message to push in next timer timeout
    private LiveAlarmMessage pendingMessage;

    private d<LiveAlarmMessage> subscription;

    /**
     * Created eagerly, so getInstance's null branch only matters if instance is ever cleared.
     */
    private static LiveAlarmManager instance = new LiveAlarmManager();

    private LiveAlarmManager() {}

    public static LiveAlarmManager getInstance() {
        if (instance == null) {
            instance = new LiveAlarmManager();
        }
        return instance;
    }

    void updateLiveAlarm() {

        // Without a subscription, or when subscription.d() yields null, nothing is passed on.
        if (subscription == null) {
            return;
        }

        LiveAlarmMessage message = subscription.d();
        if (message != null) {
            try {
                com.naver.plug.cafe.util.a.b.c(message);
                logger.a(" updateLiveAlarm " + message.timestamp);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    LiveAlarmMessage getLastMessage() {
        return subscription == null ? null : subscription.d();
    }

    void startTimer(KaleidoClient client) {
        // Requiring both to be null makes repeated calls while the alarm runs do nothing.
        if (timer == null && subscription == null) {
            attachMessage(client);
            com.naver.plug.cafe.util.a.b.a(this); // register for reconnect events
            resumeTimer();
            logger.a("startTimer");
        }
    }

    void stopTimer(boolean isFavoritePage) {
        if (timer != null) {
            pauseTimer(true);
            if (isFavoritePage) com.naver.plug.cafe.util.a.b.b(this);
            logger.a("stopTimer");
        }
    }

    void resumeTimer() {
        // resumeTimer never creates a subscription, so once detached only startTimer can bring the
        // alarm back.
        if (subscription == null) return; // message is already detached
        if (timer == null) {
            logger.a("resumeTimer");

            timer = new ad();
            // Two tasks share one ad: sendLiveAlarm with a 30-second argument and updateLiveAlarm
            // with a 3-minute argument; the timer == null check keeps a second resume from
            // scheduling them twice.
            timer.a(TimeUnit.SECONDS.toMillis(30), new Runnable() {
                @Override
                public void run() {
                    sendLiveAlarm();
                }
            });

            timer.a(TimeUnit.MINUTES.toMillis(3), new Runnable() {
                @Override
                public void run() {
                    updateLiveAlarm();
                }
            });
        }
    }

    void pauseTimer(boolean detachMessage) {
        if (timer != null) {
            logger.a("pauseTimer");
            // timer.a() with no arguments is called before the reference is dropped, and the next
            // resume builds a new ad.
            timer.a();
            timer = null;
        }

        // The b call is made only when a subscription existed, keeping it paired with the a call
        // made in startTimer.
        if (detachMessage && subscription != null) {
            detachMessage();
            com.naver.plug.cafe.util.a.b.b(this);
        }
    }

    void attachMessage(KaleidoClient client) {
        if (subscription == null) {
            logger.a("attach message");
            subscription = createSubscription(client);
            // b() runs right after creation, and c() runs in detachMessage right before the
            // reference is dropped.
            subscription.b();
        }
    }

    void detachMessage() {
        if (subscription != null) {
            logger.a("detach message");
            subscription.c();
            subscription = null;
        }
    }

    private d<LiveAlarmMessage> createSubscription(KaleidoClient client) {
        return new d<LiveAlarmMessage>(client,
                buildPushKey("streamingPush"), LiveAlarmMessage.class) {

            @Override
            public void a(LiveAlarmMessage message, boolean success) {
                // Null messages are ignored; only successful deliveries refresh the alarm through
                // updateLiveAlarm.
                if (message == null) {
                    return;
                }
                if (success) {
                    updateLiveAlarm();
                }
                logger.a("LiveAlarm onReceiveData" +
                        " message" + message.timestamp + " " + message.nickName + " " +
                        message.isFirst + " " + message.title);

            }

            @Override
            public void a() {

            }

        };
    }

    private String buildPushKey(String pushName) {
        // The prefix and the trailing id both switch on c.k(): true gives "glink:streamingPush:"
        // followed by c.b().d.a, false gives "plug:streamingPush:" followed by c.b().e.a.
        return (c.k() ? "glink:" : "plug:") + pushName + ":" +
                (c.k() ? c.b().d.a : c.b().e.a);
    }

    private void sendLiveAlarm() {
        // Returning here keeps pendingMessage, so a message set before the subscription exists
        // waits for a later run.
        if (subscription == null) return;
        if (pendingMessage != null && b_2.a(c.r())) {

            // The pending message is kept after sending, so each timer run sends another clone
            // until b_2.a(c.r()) turns false and the else branch clears it.
            LiveAlarmMessage message = pendingMessage.clone();
            logger.a("sendLiveAlarm");
            subscription.a(message);

        } else {
            pendingMessage = null;
        }
    }

    public void setPendingMessage(LiveAlarmMessage pendingMessage) {
        this.pendingMessage = pendingMessage;
        // Tries to send at once instead of waiting for the next timer run.
        sendLiveAlarm();
    }


    @Subscribe
    public void onReconnectEvent(com.naver.plug.cafe.util.d.c.a event) {
        if (event == null) return;

        logger.a("reconnectKaleido " + event.a);

        // event.a true drops the subscription; false attaches a new one on the client in event.b,
        // which does nothing if one already exists.
        if (event.a) {
            LiveAlarmManager.getInstance().detachMessage();
        } else {
            LiveAlarmManager.getInstance().attachMessage(event.b);
        }
    }
}
