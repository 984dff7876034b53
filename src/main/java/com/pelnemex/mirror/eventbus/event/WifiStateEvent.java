package com.pelnemex.mirror.eventbus.event;

/**
 * Wi-Fi (or hotspot) state change: connected is true when the phone is on a LAN again.
 */
public class WifiStateEvent {
    public final boolean connected;

    public WifiStateEvent(boolean connected) {
        this.connected = connected;
    }
}
