package com.pelnemex.mirrorreceiver.vnc.gesture;

import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * One input mode of the PC canvas (pointer mouse or touchpad); each method reports whether it
 * consumed the event.
 */
public interface InputHandler {

    String getName();

    boolean onTouchEvent(MotionEvent event);

    boolean onTrackballEvent(MotionEvent event);

    boolean onGenericMotion(MotionEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);
}
