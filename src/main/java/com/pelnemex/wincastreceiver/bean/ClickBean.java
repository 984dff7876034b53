package com.pelnemex.wincastreceiver.bean;

/**
 * A click at a PC point; secondary marks the other button.
 */
public final class ClickBean {
    public final int x;
    public final int y;
    public final boolean secondary;

    public ClickBean(int x, int y, boolean secondary) {
        this.x = x;
        this.y = y;
        this.secondary = secondary;
    }
}
