package com.pelnemex.mirror.eventbus.event;

/**
 * Wi-Fi (or hotspot) state change as the listener service reads it (connected); posted as
 * WifiStateEvent by the Wi-Fi receiver.
 */
public class WifiChangeEvent extends WifiEvent {

    public WifiChangeEvent(boolean connected) {
        super(connected);
    }
}
