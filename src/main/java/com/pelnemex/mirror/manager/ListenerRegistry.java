/*
 * Process-wide collection of ChangeListener objects, guarded by a lock on the list itself.
 * addListener ignores null and anything already present by equals, so each listener appears at
 * most once. removeListener ignores null and absent listeners.
 */
package com.pelnemex.mirror.manager;

import java.util.ArrayList;
import java.util.List;

public class ListenerRegistry {
    private boolean initialized = false;
    private boolean active = false;
    private boolean paused = false;
    private boolean locked = false;



    private static class ListenerRegistryHolder {
        public static final ListenerRegistry instance = new ListenerRegistry();
    }

    public static ListenerRegistry getInstance() {
        return ListenerRegistryHolder.instance;
    }


    private List listeners = new ArrayList();

    public void addListener(ChangeListener listener) {
        if (listener == null) {
            return;
        }

        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(ChangeListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Declares no methods, so any class can implement it just to be registered.
     */
    public interface ChangeListener {

    }

    private ListenerRegistry() {

    }
}
