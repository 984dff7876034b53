package com.pelnemex.mirrorcast.event;

/**
 * EventBus: where the PC mouse pointer is and the PC screen size, for the laser pointer.
 */
public class PPTLightEvent {
    public int x;
    public int y;
    public int width;
    public int height;

    public PPTLightEvent(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
