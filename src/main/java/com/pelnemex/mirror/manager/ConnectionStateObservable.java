/*
 * Holds one shared connection state number and notifies registered observers each time it is set.
 * The holder class creates the instance on the first getInstance call.
 */
package com.pelnemex.mirror.manager;

import java.util.Observable;

public class ConnectionStateObservable extends Observable {

    private int state = 0;

    private static abstract class ConnectionStateHolder {
        public static final ConnectionStateObservable instance = new ConnectionStateObservable();
    }

    public static ConnectionStateObservable getInstance() {
        return ConnectionStateHolder.instance;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        // notifyObservers does nothing unless the object is first marked changed, so this call
        // must come before it.
        setChanged();
        notifyObservers();
    }
}
