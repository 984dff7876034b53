package com.pelnemex.mirror.eventbus.event;

/**
 * The display rotation changed (Surface.ROTATION_*).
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
