package com.pridalio.android.gamebase.push.fcm;

/**
 * Build version of this push adapter.
 */
public class PushAdapterVersion {
    /**
     * Reported in the debug log by PushFCMAdapter.init() next to the push SDK version.
     */
    public static final String BUILD = "1.7.0";
}
