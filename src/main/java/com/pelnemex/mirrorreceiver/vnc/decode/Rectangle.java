package com.pelnemex.mirrorreceiver.vnc.decode;

/**
 * A rectangle of the frame buffer in framebuffer pixels.
 */
public class Rectangle {
    public int x;
    public int y;
    public int width;
    public int height;

    public Rectangle(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
