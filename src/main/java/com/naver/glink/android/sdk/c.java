package com.naver.glink.android.sdk;

import android.content.Context;

/**
 * The SDK's state, set by its init.
 */
public class c {

    /** The channel settings: d the global channel, e the cafe. */
    public static class a {
        public final b d;
        public final b e;

        /**
         * The global channel id comes first, then the cafe id. a(...) passes them in that order.
         */
        a(int globalChannelId, int cafeId) {
            d = new b(globalChannelId);
            e = new b(cafeId);
        }
    }

    /** An id. */
    public static class b {
        public final int a;

        b(int id) {
            a = id;
        }
    }

    /**
     * Static state, set only by a(...). Before it runs, r() and b() return null and k() returns
     * false.
     */
    private static Context context;
    private static boolean global;
    private static a channels;

    /**
     * The SDK's init: the cafe, the global channel and whether this is the global build.
     */
    public static void a(Context applicationContext, int cafeId, int globalChannelId, boolean isGlobal) {
        context = applicationContext;
        channels = new a(globalChannelId, cafeId);
        global = isGlobal;
    }

    public static Context r() {
        return context;
    }

    public static boolean k() {
        return global;
    }

    public static a b() {
        return channels;
    }
}
