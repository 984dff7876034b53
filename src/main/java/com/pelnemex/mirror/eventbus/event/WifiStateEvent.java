package com.pelnemex.mirror.eventbus.event;

/**
 * Wi-Fi (or hotspot) state change: connected is true when the phone is on a LAN again. Posted by
 * WifiChangeReceiver; as a WifiChangeEvent and WifiEvent it also reaches the subscribers of those.
 */
public class WifiStateEvent extends WifiChangeEvent {

    public WifiStateEvent(boolean connected) {
        super(connected);
    }
}
