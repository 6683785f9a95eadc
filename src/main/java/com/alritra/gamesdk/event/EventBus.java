/*
 * A synchronous event bus keyed by name: each name keeps its subscribers in the order they
 * subscribed, and publish calls them in that order.
 */
package com.alritra.gamesdk.event;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.functions.Action1;

/**
 * Named events inside the SDK: publish hands the data to each subscriber of that name, on the publishing thread.
 */
public class EventBus {
    private static final Map<String, List<Action1<Object>>> subscribers = new ConcurrentHashMap<>();

    public static void subscribe(String event, Action1<Object> subscriber) {
        if (!subscribers.containsKey(event)) {
            subscribers.put(event, new CopyOnWriteArrayList<Action1<Object>>());
        }
        subscribers.get(event).add(subscriber);
    }

    public static void publish(String event, Object data) {
        // Publishing a name with no subscribers does nothing, and the data is dropped.
        if (subscribers.containsKey(event)) {
            // Iterating a copy-on-write list lets a subscriber subscribe again during publish
            // without breaking the loop.
            for (Action1<Object> subscriber : subscribers.get(event)) {
                subscriber.call(data);
            }
        }
    }
}
