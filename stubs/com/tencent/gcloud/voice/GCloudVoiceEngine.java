/*
 * Stand-in for the GCloud voice service's engine (the voice service is not rebuilt): logs the call.
 */
package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GCloudVoiceEngine {

    private static final GCloudVoiceEngine INSTANCE = new GCloudVoiceEngine();

    public static GCloudVoiceEngine getInstance() {
        return INSTANCE;
    }

    public int init(Context context, Activity activity) {
        Log.i("GCloudVoiceEngine", "init(" + context.getPackageName() + ", " + activity.getClass().getSimpleName() + ")");
        return 0;
    }
}
