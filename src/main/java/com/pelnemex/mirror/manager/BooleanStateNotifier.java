package com.pelnemex.mirror.manager;

import java.util.Observable;

/**
 * Process-wide observable flag that starts enabled: the network state (NetworkStateManager is
 * the same instance under its own name).
 */
public class BooleanStateNotifier extends Observable {

    private static class BooleanStateNotifierHolder {
        public static final BooleanStateNotifier instance = new NetworkStateManager();
    }

    public static BooleanStateNotifier getInstance() {
        return BooleanStateNotifierHolder.instance;
    }

    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        // Observers hear only real changes; setting the current value does nothing.
        if (this.enabled == enabled) {
            return;
        }
        this.enabled = enabled;
        setChanged();
        notifyObservers();
    }
}
