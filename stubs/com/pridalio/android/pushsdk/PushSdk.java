/*
 * Stand-in for the push service's client SDK (its server is not rebuilt): register keeps the
 * user's three agreements per app key and uid in this process, query answers them.
 */
package com.pridalio.android.pushsdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

public class PushSdk {

    public static final int SUCCESS = 0;
    public static final int ERROR_SERVER_FAIL = 3;
    public static final int ERROR_INVALID_PARAMETERS = 5;

    private static final String[] AGREEMENTS = {"isNotificationAgreement", "isAdAgreement", "isNightAdAgreement"};
    private static final Map<String, Map<String, Object>> REGISTERED = new HashMap<>();

    public interface OnRegister {
        void fire(int result);
    }

    public interface OnQuery {
        void fire(int result, Map<String, Object> data);
    }

    /**
     * The FCM receiving service: a com.google.firebase.MESSAGING_EVENT intent is handed on to
     * onMessageReceived as a RemoteMessage.
     */
    public static class FcmListener extends Service {

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            if (intent != null && "com.google.firebase.MESSAGING_EVENT".equals(intent.getAction())) {
                onMessageReceived(new RemoteMessage(intent.getExtras()));
            }
            return START_NOT_STICKY;
        }

        public void onMessageReceived(RemoteMessage remoteMessage) {
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    public static String getSdkVersion() {
        return "1.6.0";
    }

    /**
     * Unlike the real SDK, no push token is obtained and no server is called. The agreements are
     * kept only in this process, and onRegister fires at once on the calling thread.
     */
    public static int register(String appKey, String uid, OnRegister onRegister, Map<String, Object> settings) {
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(uid)) {
            return ERROR_INVALID_PARAMETERS;
        }
        Map<String, Object> agreements = new HashMap<>();
        for (String key : AGREEMENTS) {
            agreements.put(key, settings.get(key));
        }
        synchronized (REGISTERED) {
            REGISTERED.put(appKey + "/" + uid, agreements);
        }
        onRegister.fire(SUCCESS);
        return SUCCESS;
    }

    public static int query(String appKey, String uid, OnQuery onQuery, Map<String, Object> settings) {
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(uid)) {
            return ERROR_INVALID_PARAMETERS;
        }
        Map<String, Object> agreements;
        synchronized (REGISTERED) {
            agreements = REGISTERED.get(appKey + "/" + uid);
        }
        if (agreements == null) {
            onQuery.fire(ERROR_SERVER_FAIL, null);
        } else {
            onQuery.fire(SUCCESS, new HashMap<>(agreements));
        }
        return SUCCESS;
    }
}
