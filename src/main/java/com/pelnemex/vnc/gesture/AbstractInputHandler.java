/*
 * Callbacks an input mode implements: a name and a description, plus touch, trackball,
 * generic-motion and key handlers that each return a boolean for whether the event was handled.
 */
package com.pelnemex.vnc.gesture;

import android.view.KeyEvent;
import android.view.MotionEvent;

public interface AbstractInputHandler {

	String getName();

	public CharSequence getHandlerDescription();
	
	public boolean onGenericMotion(MotionEvent e);
	
	public boolean onKeyDown(int keyCode, KeyEvent evt);

	public boolean onKeyUp(int keyCode, KeyEvent evt);

	public boolean onTouchEvent(MotionEvent evt);

	public boolean onTrackballEvent(MotionEvent evt);
}
