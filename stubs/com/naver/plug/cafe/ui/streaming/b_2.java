/*
 * Stand-in for the cafe SDK's screen-broadcast module (not rebuilt): whether live streaming is
 * available, and whether this device is broadcasting, which the streaming UI's start and stop set.
 */
package com.naver.plug.cafe.ui.streaming;

import android.content.Context;
import android.os.Build;

public class b_2 {

    private static boolean broadcasting;

    /**
     * Live streaming needs Android 5.0 or later.
     */
    public static boolean b() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Whether this device is broadcasting.
     */
    public static boolean a(Context context) {
        return broadcasting;
    }

    /**
     * The streaming UI's start (true) and stop (false) of a broadcast.
     */
    public static void a(Context context, boolean isBroadcasting) {
        broadcasting = isBroadcasting;
    }
}
