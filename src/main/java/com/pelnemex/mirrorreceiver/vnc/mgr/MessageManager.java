/*
 * A process-wide publish/subscribe hub: senders pass an integer code and an object, and every
 * registered DataChangedListener gets both, on the caller's thread.
 */
package com.pelnemex.mirrorreceiver.vnc.mgr;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MessageManager {

    private static abstract class InstanceHolder {
        public static final MessageManager instance = new MessageManager();
    }

    public static MessageManager getInstance() {
        return InstanceHolder.instance;
    }


    public interface DataChangedListener {
        void onDataChanged(int what, Object o);
    }

    /**
     * This list also serves as the lock for all three methods that read or change it.
     */
    private List listeners = new ArrayList();

    public void notifyListeners(int what, Object o) {
        synchronized (listeners) {
            // Iterates over a copy, so a listener can add or remove listeners during its callback
            // without breaking the loop. Callbacks run while the lock is held.
            Iterator iterator = new ArrayList(this.listeners).iterator();

            while (iterator.hasNext()) {
                MessageManager.DataChangedListener l = (MessageManager.DataChangedListener) iterator.next();
                if (l != null) {
                    l.onDataChanged(what, o);
                }
            }

        }
    }

    public void addListener(MessageManager.DataChangedListener l) {
        if (l == null) {
            return;
        }
        synchronized (this.listeners) {
            // Null and duplicate registrations are ignored, so a listener is called at most once
            // for each notification.
            if (!this.listeners.contains(l)) {
                this.listeners.add(l);
            }

        }
    }

    public void removeListener(MessageManager.DataChangedListener l) {
        if (l == null) {
            return;
        }
        // Removing a null or unregistered listener does nothing.
        synchronized (this.listeners) {
            if (this.listeners.contains(l)) {
                listeners.remove(l);
            }
        }
    }

    private MessageManager() {
    }
}
