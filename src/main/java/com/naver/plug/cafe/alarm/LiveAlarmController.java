/*
 * Static entry points for the live-broadcast alarm, each of which returns early, or reports a
 * message as expired, when b_2.b() is false. attachToActivity hands connectListener to c.a. When
 * that listener receives a KaleidoClient, it sends a status request and, if the response is a
 * Responses.i with live set, starts LiveAlarmManager's timer on that client. checkLiveStatus
 * repeats the request later to resume the timer, and the pause and restart methods stop it.
 * isMessageExpired measures a message's age against timeoutMs and tracks changes in wasStale.
 */
package com.naver.plug.cafe.alarm;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.naver.kaleido.KaleidoClient;
import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.ui.streaming.b_2;
import com.naver.plug.cafe.util.d.c;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.RequestListener;

import java.util.concurrent.TimeUnit;

public class LiveAlarmController {

    /**
     * 32 seconds, converted to 32000 ms; a message older than this counts as expired.
     */
    public static int timeoutMs = (int) TimeUnit.SECONDS.toMillis(32);

    /**
     * Shared by every call to isMessageExpired, so updateLiveAlarm runs only when the stale result
     * flips, not on every check.
     */
    private static boolean wasStale; // was stale in previous check

    private static c.b connectListener = new c.b() {
        @Override
        public void a(final KaleidoClient client) {
            com.naver.plug.cafe.api.requests.a.a(com.naver.glink.android.sdk.c.r(), new RequestListener<Response>() {
                @Override
                public void onSuccess(@NonNull Response response) {
                    if (response instanceof Responses.i) {
                        if (((Responses.i) response).live) {
                            LiveAlarmManager.getInstance().startTimer(client);
                        }
                    }
                }
            });
        }
    };

    public static void attachToActivity(Context activity) {
        if (!b_2.b()) return;
        // Only an Activity is registered; any other Context is ignored.
        if (activity instanceof Activity) {
            c.a((Activity) activity, connectListener);
        }
    }

    public static void pushMessage(LiveAlarmMessage message) {
        if (!b_2.b()) return;
        LiveAlarmManager.getInstance().setPendingMessage(message);
    }

    public static void checkLiveStatus() {
        if (!b_2.b()) return;
        com.naver.plug.cafe.api.requests.a.a(com.naver.glink.android.sdk.c.r(), new RequestListener<Response>() {
            @Override
            public void onSuccess(@NonNull Response response) {
                if (response instanceof Responses.i) {
                    if (((Responses.i) response).live) {
                        // resumeTimer only restarts the timer while the manager still holds a
                        // subscription, so this works after pauseAlarm(false) but not after a
                        // detach.
                        LiveAlarmManager.getInstance().resumeTimer();
                    }
                }
            }
        });
    }

    public static void pauseAlarm(boolean isFavoritePage) {
        if (!b_2.b()) return;
        // The flag doubles as the detach switch: true also drops the message subscription, false
        // stops only the timer.
        LiveAlarmManager.getInstance().pauseTimer(isFavoritePage);
    }

    public static void detachConnection() {
        if (!b_2.b()) return;
        c.b();
    }

    public static void restartAlarm(Context context, boolean isFavoritePage) {
        if (!b_2.b()) return;
        // Detaching fully leaves both timer and subscription null, which startTimer needs before
        // it will run again on the next connect.
        LiveAlarmManager.getInstance().pauseTimer(true);
        if (isFavoritePage) {
            attachToActivity(context);
        }
    }

    public static boolean isLastMessageExpired() {
        if (b_2.b()) {
            return isMessageExpired(LiveAlarmManager.getInstance().getLastMessage());
        }
        return true;
    }

    public static boolean isMessageExpired(LiveAlarmMessage message) {
        if (!b_2.b()) return true;
        if (message == null) return true;
        if (message.timestamp == null) return true;

        try {
            Long lastTimestamp = Long.valueOf(message.timestamp);
            long timeDiff = System.currentTimeMillis() - lastTimestamp;
            // Example with timeoutMs 32000: a message 40000 ms old while wasStale is false flips
            // wasStale to true and calls updateLiveAlarm once; a later check still over 32000 ms
            // changes nothing.
            if (timeDiff > timeoutMs != wasStale) {
                wasStale = !wasStale;
                LiveAlarmManager.getInstance().updateLiveAlarm();
            }
            boolean stale = System.currentTimeMillis() - lastTimestamp > timeoutMs;
            return stale;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return true;
    }
}
