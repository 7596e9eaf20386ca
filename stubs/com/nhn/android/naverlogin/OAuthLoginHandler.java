/*
 * Stand-in for the Naver login SDK's result handler (the sign-in service is not rebuilt): a Handler
 * on the given Looper whose run(boolean) gets the result of a sign-in.
 */
package com.nhn.android.naverlogin;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class OAuthLoginHandler extends Handler {

    public OAuthLoginHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        run(msg.what == 1);
    }

    public abstract void run(boolean success);
}
