package com.naver.plug.cafe.util;

import android.util.Log;

/**
 * The SDK's logger: p.a(owner) gives one tagged with the owner's name; a(message) writes to the log.
 */
public class p {

    private final String tag;

    private p(String tag) {
        this.tag = tag;
    }

    public static p a(Class<?> owner) {
        // Tags with the simple name, e.g. p.a(java.util.List.class) logs under "List".
        return new p(owner.getSimpleName());
    }

    public void a(String message) {
        Log.d(tag, message);
    }
}
