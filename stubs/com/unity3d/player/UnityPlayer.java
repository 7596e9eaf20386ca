/*
 * Stand-in for the Unity engine's message receiver (the engine is not rebuilt): it writes what the
 * game would get to the log under the tag "Unity".
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
