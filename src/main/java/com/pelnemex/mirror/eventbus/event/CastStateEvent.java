package com.pelnemex.mirror.eventbus.event;

/**
 * State of a local cast; 3 means the receiver already shows another device.
 */
public class CastStateEvent {
    private final int state;

    public CastStateEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
