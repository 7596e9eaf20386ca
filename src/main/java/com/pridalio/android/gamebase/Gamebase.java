package com.pridalio.android.gamebase;

import android.content.Context;

/**
 * Gamebase entry point: keeps the application context Gamebase works with.
 */
public final class Gamebase {

    /**
     * Kept for the life of the process. It is null until activeApp runs.
     */
    private static Context sApplicationContext;

    public static void activeApp(Context applicationContext) {
        sApplicationContext = applicationContext;
    }
}
