package com.naver.plug.cafe.util.d;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.naver.kaleido.KaleidoClient;

/**
 * A subscription to one key of the real-time data service, its values T as JSON.
 */
public abstract class d<T> {

    /**
     * One Gson for all subscriptions. Gson instances can be shared across threads.
     */
    private static final Gson GSON = new Gson();

    private final KaleidoClient client;
    private final String key;
    private final Class<T> type;
    private KaleidoClient.Listener listener;
    private T last;

    public d(KaleidoClient client, String key, Class<T> type) {
        this.client = client;
        this.key = key;
        this.type = type;
    }

    /**
     * Subscribes: each value received is kept as the last one and handed to a(T, boolean).
     */
    public void b() {
        listener = new KaleidoClient.Listener() {
            @Override
            public void onValue(String value) {
                // Stays null when the JSON does not parse or is the literal null. The callback
                // then gets success false.
                T received = null;
                try {
                    received = GSON.fromJson(value, type);
                } catch (JsonParseException e) {
                    // handed on as a failed value
                }
                // Only parsed values replace last, so d() keeps the previous good value after a
                // failure.
                if (received != null) {
                    last = received;
                }
                d.this.a(received, received != null);
            }
        };
        client.subscribe(key, listener);
    }

    /**
     * Unsubscribes.
     */
    public void c() {
        client.unsubscribe(key, listener);
        // The subclass hook runs after every unsubscribe.
        a();
    }

    /**
     * Sends the value to the key.
     */
    public void a(T value) {
        // Sent as Gson JSON, the same form onValue reads back.
        client.put(key, GSON.toJson(value));
    }

    /**
     * The last value received.
     */
    public T d() {
        return last;
    }

    public abstract void a(T value, boolean success);

    public abstract void a();
}
