package com.pelnemex.mirrorcast.event;

/**
 * EventBus: presentation state from the PC (0 show with page index and count, 1 hide, 2 play error, 3 close).
 */
public class PPTControlEvent {
    public final int state;
    public int index;
    public int pageCount;

    public PPTControlEvent(int state) {
        this.state = state;
    }
}
