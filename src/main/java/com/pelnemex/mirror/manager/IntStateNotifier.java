/*
 * Process-wide observable int starting at 0; each setValue call notifies every registered
 * Observer, even when the value is unchanged.
 */
package com.pelnemex.mirror.manager;

import java.util.Observable;

public class IntStateNotifier extends Observable {

    private static class IntStateNotifierHolder {
        public static final IntStateNotifier instance = new IntStateNotifier();
    }

    public static IntStateNotifier getInstance() {
        return IntStateNotifierHolder.instance;
    }

    private int value = 0;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
        setChanged();
        notifyObservers();
    }
}
