/*
 * One shared wrapper around the default EventBus, used here for removing subscribers.
 */
package com.gartelio.merchant.util;

import org.greenrobot.eventbus.EventBus;

public class EventBusManager {

    private static final EventBusManager instance = new EventBusManager();

    public static EventBusManager getInstance() {
        return instance;
    }

    /** Does nothing for a subscriber that is not registered. */
    public void unregister(Object subscriber) {
        // Checking first makes repeated calls, such as from two teardown paths, harmless.
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
