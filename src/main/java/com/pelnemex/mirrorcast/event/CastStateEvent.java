package com.pelnemex.mirrorcast.event;

/**
 * EventBus: a cast state change told by the receiver (e.g. 3 cast stopped, 4 cast refused).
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
