/*
 * Stand-in for the push service's analytics (its server is not rebuilt): keeps what initialize
 * gives it for the app and logs the events it would send.
 */
package com.pridalio.android.pushsdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class PushAnalytics {

    private static final String TAG = "PushAnalytics";

    private static Context sApplicationContext;
    private static String sDomain;
    private static String sAppKey;

    public static void initialize(Context context, String domain, String appKey) {
        sApplicationContext = context.getApplicationContext();
        sDomain = domain;
        sAppKey = appKey;
    }

    public static boolean isInitialize(Context context) {
        return sApplicationContext != null && sApplicationContext == context.getApplicationContext();
    }

    public static Intent newIntentForOpenedEvent(Intent intent, Bundle bundle) {
        return new Intent(intent).putExtras(bundle);
    }

    public static void onReceived(Context context, Bundle bundle) {
        Log.i(TAG, "received event to " + sDomain + " for " + sAppKey + ": " + bundle);
    }
}
