package com.pelnemex.mirror.manager;

/**
 * The network state under the name the screens and the gateway use: the one BooleanStateNotifier
 * instance, so a state set under either name is read under both.
 */
public class NetworkStateManager extends BooleanStateNotifier {

    public static NetworkStateManager getInstance() {
        return (NetworkStateManager) BooleanStateNotifier.getInstance();
    }

    public boolean isConnected() {
        return isEnabled();
    }

    public boolean isNetworkAvailable() {
        return isEnabled();
    }

    public void setConnected(boolean connected) {
        setEnabled(connected);
    }
}
