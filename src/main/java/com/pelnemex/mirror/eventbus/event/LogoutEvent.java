package com.pelnemex.mirror.eventbus.event;

/**
 * Cloud-cast action: 0 stop the cast (also on logout), 1 audio on, 2 audio off, 3 gateway lost.
 * It is the StatusEvent the receive room subscribes to, so one post reaches both.
 */
public class LogoutEvent extends StatusEvent {

    public LogoutEvent(int action) {
        super(action);
    }

    public int getAction() {
        return getValue();
    }
}
