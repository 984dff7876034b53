package com.pelnemex.mirrorcast.manager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the capture service to rebuild its encoder (1, re-cast) or to release it (2, pause).
 */
public final class StateNotifier {

    private static final StateNotifier INSTANCE = new StateNotifier();

    private final List<StateListener> observers = new CopyOnWriteArrayList<>();

    private StateNotifier() {
    }

    public static StateNotifier getInstance() {
        return INSTANCE;
    }

    public void registerObserver(StateListener listener) {
        if (!observers.contains(listener)) {
            observers.add(listener);
        }
    }

    public void unregisterObserver(StateListener listener) {
        observers.remove(listener);
    }

    /** Pause: the encoder is released. */
    public void notifyOpened() {
        notifyAll(2);
    }

    /** Re-cast: the encoder is rebuilt. */
    public void notifyClosed() {
        notifyAll(1);
    }

    private void notifyAll(int msg) {
        for (StateListener listener : observers) {
            listener.onStateChanged(msg);
        }
    }

    public interface StateListener {
        void onStateChanged(int msg);
    }
}
