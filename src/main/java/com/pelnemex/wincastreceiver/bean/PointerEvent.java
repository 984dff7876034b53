/*
 * Immutable carrier for one pointer input: coordinates, modifier state and an action value, handed
 * to listeners by InputDispatcher.sendTouch.
 */
package com.pelnemex.wincastreceiver.bean;

public final class PointerEvent {
    public final int pointerX;
    public final int pointerY;
    public final int modifiers;
    public final int action;

    public PointerEvent(int x, int y, int modifiers, int action) {
        pointerX = x;
        pointerY = y;
        this.modifiers = modifiers;
        this.action = action;
    }
}
