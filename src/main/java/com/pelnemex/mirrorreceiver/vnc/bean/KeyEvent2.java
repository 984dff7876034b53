package com.pelnemex.mirrorreceiver.vnc.bean;

import android.view.KeyEvent;

/**
 * A key press or release meant for the PC (message 4660); the service reads its key code, meta
 * state, device, action and character.
 */
public class KeyEvent2 extends KeyEvent {
    public KeyEvent2(KeyEvent origEvent) {
        super(origEvent);
    }
}
