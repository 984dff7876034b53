package com.pelnemex.mirror.eventbus.event;

/**
 * Wi-Fi (or hotspot) state change: connected is true when the phone is on a LAN again.
 */
public class WifiEvent extends com.pelnemex.mirror.bean.event.WifiEvent {
    public final boolean connected;

    public WifiEvent(boolean connected) {
        super(connected);
        this.connected = connected;
    }
}
