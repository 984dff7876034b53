package com.pelnemex.mirrorcast.event;

/**
 * EventBus: the display rotation changed (Surface.ROTATION_* value). It is the app's
 * ScreenRotationEvent, so the app's subscribers get it too.
 */
public class ScreenRotationEvent extends com.pelnemex.mirror.eventbus.event.ScreenRotationEvent {

    public ScreenRotationEvent(int rotation) {
        super(rotation);
    }
}
