package com.pelnemex.mirrorcast.event;

/**
 * EventBus: the PC presentation helper changed state.
 */
public class PPTStartEvent {
    private final int state;

    public PPTStartEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
