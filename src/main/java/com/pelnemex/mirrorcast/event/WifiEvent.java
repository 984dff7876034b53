package com.pelnemex.mirrorcast.event;

/**
 * EventBus: Wi-Fi connected (true) or lost (false).
 */
public class WifiEvent {
    public final boolean connected;

    public WifiEvent(boolean connected) {
        this.connected = connected;
    }
}
