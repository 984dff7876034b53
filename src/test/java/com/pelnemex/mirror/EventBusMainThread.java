package com.pelnemex.mirror;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus hands events posted off the main thread to a Handler on the main looper and waits for it
 * while a message is pending; Robolectric empties the main looper between tests, so a message an
 * earlier test left pending is lost and the bus would never deliver to the main thread again.
 */
public final class EventBusMainThread {
    private EventBusMainThread() {
    }

    public static void reset() throws ReflectiveOperationException {
        Field poster = EventBus.class.getDeclaredField("mainThreadPoster");
        poster.setAccessible(true);
        Object handler = poster.get(EventBus.getDefault());
        Field active = handler.getClass().getDeclaredField("handlerActive");
        active.setAccessible(true);
        active.setBoolean(handler, false);
    }
}
