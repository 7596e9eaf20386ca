package com.naver.plug.cafe.util.d;

import android.app.Activity;

import com.naver.kaleido.KaleidoClient;

/**
 * The connection to the real-time data service.
 */
public class c {

    /**
     * Posted on the bus when the connection changes: a is true when it was closed; b is the client
     * of a new connection.
     */
    public static class a {
        public final boolean a;
        public final KaleidoClient b;

        public a(boolean disconnected, KaleidoClient client) {
            a = disconnected;
            b = client;
        }
    }

    /**
     * Gets the client once the connection is open.
     */
    public interface b {
        void a(KaleidoClient client);
    }

    /**
     * One client for the whole process, shared by every listener until b() closes it.
     */
    private static KaleidoClient client;

    /**
     * Opens the connection unless it is open, and hands its client to the listener.
     */
    public static void a(Activity activity, b listener) {
        if (client == null) {
            // The application context, so the client does not hold the activity.
            client = KaleidoClient.open(activity.getApplicationContext());
            // Posted only when a new client opens. Later calls get the same client and post
            // nothing.
            com.naver.plug.cafe.util.a.b.c(new a(false, client));
        }
        listener.a(client);
    }

    /**
     * Closes the connection.
     */
    public static void b() {
        if (client != null) {
            client.close();
            // Cleared before the event, so a subscriber that calls a(...) opens a fresh client.
            client = null;
            com.naver.plug.cafe.util.a.b.c(new a(true, null));
        }
    }
}
