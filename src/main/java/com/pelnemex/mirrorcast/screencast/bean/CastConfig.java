package com.pelnemex.mirrorcast.screencast.bean;

/**
 * The receiver's limits for one cast: its screen size (0 = no limit) and whether it shows the
 * picture full screen.
 */
public class CastConfig {
    public int maxWidth;
    public int maxHeight;
    public boolean isFull;

    public CastConfig(int maxWidth, int maxHeight, boolean isFull) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.isFull = isFull;
    }
}
