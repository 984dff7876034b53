package com.pelnemex.amcastreceiver.manager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The listener list never holds null or duplicates. Add, remove and notify all synchronize on the
 * list, but hasListener reads it without the lock.
 */
public class DataChangeManager {
    private boolean ready = false;
    private List<DataChangeListener> listeners;

    private DataChangeManager() {
        listeners = new ArrayList();
    }

    public static DataChangeManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean hasListener(DataChangeListener listener) {
        if (listener == null) {
            return false;
        } else {
            return this.listeners.contains(listener)?true:false;
        }
    }

    /**
     * Callbacks run while the lock is held, so other threads calling add or remove wait until
     * every listener returns. A listener that adds or removes itself from inside onDataChanged
     * re-enters the lock and changes the list, not the copy being iterated.
     */
    public void notifyDataChanged(String key, Object value) {
        synchronized(this.listeners) {
            Iterator iterator = new ArrayList(this.listeners).iterator();

            while(iterator.hasNext()) {
                DataChangeListener mListener = (DataChangeListener)iterator.next();
                if (mListener != null) {
                    mListener.onDataChanged(key, value);
                }
            }

        }
    }

    /**
     * A null or already registered listener is ignored.
     */
    public void addListener(DataChangeListener listener) {
        if (listener == null) {
        } else {
            synchronized(this.listeners) {
                if (!this.listeners.contains(listener)) {
                    this.listeners.add(listener);
                }

            }
        }
    }

    /**
     * A null or unregistered listener is ignored.
     */
    public void removeListener(DataChangeListener listener) {
        if (listener == null) {
        } else {
            synchronized(this.listeners) {
                if (this.listeners.contains(listener)) {
                    this.listeners.remove(listener);
                }

            }
        }
    }

    public interface DataChangeListener {
        void onDataChanged(String key, Object value);
    }

    private static class InstanceHolder {
        private static final DataChangeManager INSTANCE = new DataChangeManager();

        private InstanceHolder() {
        }
    }
}
