/*
 * Stand-in for the IGAWorks analytics and ad service (not rebuilt): logs the call.
 */
package com.igaworks;

import android.app.Application;
import android.util.Log;

public class IgawCommon {

    public static void autoSessionTracking(Application application) {
        Log.i("IgawCommon", "autoSessionTracking(" + application.getPackageName() + ")");
    }
}
