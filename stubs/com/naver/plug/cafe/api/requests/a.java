/*
 * Stand-in for the cafe API's live-status request (the cafe server is not rebuilt): answers, later
 * on the main looper, live while a broadcast is on.
 */
package com.naver.plug.cafe.api.requests;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.ui.streaming.b_2;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.RequestListener;

public class a {

    public static void a(final Context context, final RequestListener<Response> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Responses.i response = new Responses.i();
                response.live = b_2.a(context);
                listener.onSuccess(response);
            }
        });
    }
}
