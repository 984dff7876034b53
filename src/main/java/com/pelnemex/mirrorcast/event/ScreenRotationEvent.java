package com.pelnemex.mirrorcast.event;

/**
 * EventBus: the display rotation changed (Surface.ROTATION_* value).
 */
public class ScreenRotationEvent {
    private final int rotation;

    public ScreenRotationEvent(int rotation) {
        this.rotation = rotation;
    }

    public int getRotation() {
        return rotation;
    }
}
