package com.pelnemex.mirrorcast.event;

/**
 * EventBus: a mirror connection came up or went down, and whether it is over USB.
 */
public class ConnectEvent {
    public final boolean isConnect;
    public final boolean isUSB;

    public ConnectEvent(boolean isUSB, boolean isConnect) {
        this.isConnect = isConnect;
        this.isUSB = isUSB;
    }
}
