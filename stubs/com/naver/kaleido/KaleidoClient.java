/*
 * Stand-in for the real-time data service's client (its server is not rebuilt): an in-memory store
 * shared in the process. A value put under a key reaches every subscriber of that key, and the last
 * one is kept and handed to a new subscriber.
 */
package com.naver.kaleido;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KaleidoClient {

    public interface Listener {
        void onValue(String value);
    }

    private static final Map<String, String> VALUES = new HashMap<>();
    private static final Map<String, List<Listener>> SUBSCRIBERS = new HashMap<>();

    private final Map<String, List<Listener>> mine = new HashMap<>();

    private KaleidoClient() {
    }

    public static KaleidoClient open(Context context) {
        return new KaleidoClient();
    }

    private static List<Listener> listeners(Map<String, List<Listener>> map, String key) {
        if (!map.containsKey(key)) {
            map.put(key, new ArrayList<Listener>());
        }
        return map.get(key);
    }

    public synchronized void subscribe(String key, Listener listener) {
        listeners(SUBSCRIBERS, key).add(listener);
        listeners(mine, key).add(listener);
        if (VALUES.containsKey(key)) {
            listener.onValue(VALUES.get(key));
        }
    }

    public synchronized void unsubscribe(String key, Listener listener) {
        listeners(SUBSCRIBERS, key).remove(listener);
        listeners(mine, key).remove(listener);
    }

    public synchronized void put(String key, String value) {
        VALUES.put(key, value);
        for (Listener listener : new ArrayList<>(listeners(SUBSCRIBERS, key))) {
            listener.onValue(value);
        }
    }

    /**
     * Ends this client's subscriptions.
     */
    public synchronized void close() {
        for (Map.Entry<String, List<Listener>> entry : mine.entrySet()) {
            listeners(SUBSCRIBERS, entry.getKey()).removeAll(entry.getValue());
        }
        mine.clear();
    }
}
