package com.pelnemex.mirrorreceiver.vnc.bean;

/**
 * A pointer position on the PC with its modifier keys and RFB button mask.
 */
public class PointerEvent {
    private final int x;
    private final int y;
    private final int modifiers;
    private final int buttonMask;

    public PointerEvent(int x, int y, int modifiers, int buttonMask) {
        this.x = x;
        this.y = y;
        this.modifiers = modifiers;
        this.buttonMask = buttonMask;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getModifiers() {
        return modifiers;
    }

    public int getButtonMask() {
        return buttonMask;
    }
}
