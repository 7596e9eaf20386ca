package com.naver.plug.cafe.util;

import android.os.Handler;
import android.os.Looper;

/**
 * A repeating timer on the main looper.
 */
public class ad {

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Runs the runnable every periodMs, the first time one period from now.
     */
    public void a(final long periodMs, final Runnable runnable) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runnable.run();
                // Rescheduled after each run, so the period counts from the end of the run.
                handler.postDelayed(this, periodMs);
            }
        }, periodMs);
    }

    /**
     * Cancels every runnable of this timer.
     */
    public void a() {
        // A null token removes everything on this handler, every loop started by a(long, Runnable)
        // included.
        handler.removeCallbacksAndMessages(null);
    }
}
