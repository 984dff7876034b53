/*
 * Mutable value object for one pointer event: an x and y position, the meta state and a pointer
 * mask. All values are stored exactly as given, with no range checks.
 */
package com.pelnemex.vnc.bean;

public class PointEvent {

    private int mouseY;
    private int mouseX;
    private int metaState;
    private int pointerMask;
    /**
     * Arguments come in x, y order even though the fields declare y first, so callers must pass
     * mouseX before mouseY.
     */
    public PointEvent(int mouseX, int mouseY, int metaState, int pointerMask) {
        this.mouseX = mouseX;
        this.mouseY = mouseY;
        this.metaState = metaState;
        this.pointerMask = pointerMask;
    }

    public int getMetaState() {
        return metaState;
    }

    public int getMouseX() {
        return mouseX;
    }

    public int getMouseY() {
        return mouseY;
    }

    public int getPointerMask() {
        return pointerMask;
    }

    public void setMetaState(int metaState) {
        this.metaState = metaState;
    }

    public void setMouseX(int mouseX) {
        this.mouseX = mouseX;
    }

    public void setMouseY(int mouseY) {
        this.mouseY = mouseY;
    }

    public void setPointerMask(int pointerMask) {
        this.pointerMask = pointerMask;
    }
}
