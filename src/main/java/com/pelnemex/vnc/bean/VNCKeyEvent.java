/*
 * Mutable value object for one key transition: a key value, its meta state, and whether the key
 * went down or up. A press and its release are therefore two separate instances. Each setter
 * overwrites one field without checks.
 */
package com.pelnemex.vnc.bean;

public class VNCKeyEvent {
    /**
     * 键值
     */
    private int key;
    /**
     * metaState  是否为组合键
     */
    private int metaState;
    /**
     * 是否按下
     */
    private boolean isDown;


    public VNCKeyEvent(int key, int metaState, boolean isDown) {
        this.key = key;
        this.metaState = metaState;
        this.isDown = isDown;
    }

    public int getKey() {
        return key;
    }

    public int getMetaState() {
        return metaState;
    }

    public boolean isDown() {
        return isDown;
    }

    public void setDown(boolean down) {
        isDown = down;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public void setMetaState(int metaState) {
        this.metaState = metaState;
    }
}
