/*
 * Holds one process-wide Otto Bus: a registers a subscriber, b unregisters it, and c posts an
 * event to the matching subscribers.
 */
package com.naver.plug.cafe.util.a;

import com.squareup.otto.Bus;

/**
 * The SDK's event bus.
 */
public class b {

    private static Bus bus = new Bus();

    public static void a(Object subscriber) {
        bus.register(subscriber);
    }

    public static void b(Object subscriber) {
        bus.unregister(subscriber);
    }

    public static void c(Object event) {
        bus.post(event);
    }
}
