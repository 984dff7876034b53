package com.pelnemex.mirror.eventbus.event;

/**
 * The sender's connect event (a mirror connection came up or went down, and whether over USB) as
 * the app's screens read it: disconnected when it went down, finished and success when a
 * connection was made. Being a subclass, it also reaches the subscribers of the sender's event.
 */
public class ConnectEvent extends com.pelnemex.mirrorcast.event.ConnectEvent {
    public final boolean disconnected;
    public final boolean finished;
    public final boolean success;

    public ConnectEvent(boolean isUSB, boolean isConnect) {
        super(isUSB, isConnect);
        this.disconnected = !isConnect;
        this.finished = true;
        this.success = isConnect;
    }
}
