// Stand-in for Novate's RxApiManager (no registry serves Novate): keeps the running request of each tag so a
// screen can cancel it.
package com.tamic.novate;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;

public class RxApiManager {

    private static final RxApiManager INSTANCE = new RxApiManager();

    private final Map<Object, Subscription> subscriptions = new HashMap<>();

    public static RxApiManager get() {
        return INSTANCE;
    }

    public synchronized void add(Object tag, Subscription subscription) {
        subscriptions.put(tag, subscription);
    }

    /** Forgets the tag if it still maps to the given subscription (a finished request). */
    synchronized void remove(Object tag, Subscription subscription) {
        if (subscriptions.get(tag) == subscription) {
            subscriptions.remove(tag);
        }
    }

    public void cancel(Object tag) {
        Subscription subscription;
        synchronized (this) {
            subscription = subscriptions.remove(tag);
        }
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    public void cancelAll() {
        Map<Object, Subscription> all;
        synchronized (this) {
            all = new HashMap<>(subscriptions);
            subscriptions.clear();
        }
        for (Subscription subscription : all.values()) {
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
    }
}
