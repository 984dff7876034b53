package com.pelnemex.mirrorreceiver.vnc.bean;

/**
 * One pen point drawn on the PC: action is the pen colour as hex text (alpha byte first), type
 * the pen size mask, x and y the PC position, color the mouse event (0 down, 2 move, 4 up).
 */
public class DrawPointMessage {
    private final String action;
    private final int type;
    private final int x;
    private final int y;
    private final int color;

    public DrawPointMessage(String action, int type, int x, int y, int color) {
        this.action = action;
        this.type = type;
        this.x = x;
        this.y = y;
        this.color = color;
    }

    public String getAction() {
        return action;
    }

    public int getType() {
        return type;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getColor() {
        return color;
    }
}
