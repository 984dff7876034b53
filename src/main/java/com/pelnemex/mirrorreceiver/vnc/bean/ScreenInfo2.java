package com.pelnemex.mirrorreceiver.vnc.bean;

/**
 * One PC monitor: its place on the desktop, its size and the PC's index for it.
 */
public class ScreenInfo2 {
    private final int left;
    private final int top;
    private final int width;
    private final int height;
    private final int index;

    public ScreenInfo2(int left, int top, int width, int height, int index) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.index = index;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getIndex() {
        return index;
    }
}
