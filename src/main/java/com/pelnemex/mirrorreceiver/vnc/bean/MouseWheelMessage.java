package com.pelnemex.mirrorreceiver.vnc.bean;

/**
 * One mouse wheel step at a point of the PC screen.
 */
public class MouseWheelMessage {
    private final int x;
    private final int y;
    private final boolean scrollUp;

    public MouseWheelMessage(int x, int y, boolean scrollUp) {
        this.x = x;
        this.y = y;
        this.scrollUp = scrollUp;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public boolean isScrollUp() {
        return scrollUp;
    }
}
