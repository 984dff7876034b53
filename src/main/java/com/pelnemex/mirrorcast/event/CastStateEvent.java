package com.pelnemex.mirrorcast.event;

/**
 * EventBus: a cast state change told by the receiver (e.g. 3 cast stopped, 4 cast refused). It is
 * the app's CastStateEvent, so the app's subscribers get it too.
 */
public class CastStateEvent extends com.pelnemex.mirror.eventbus.event.CastStateEvent {

    public CastStateEvent(int state) {
        super(state);
    }
}
