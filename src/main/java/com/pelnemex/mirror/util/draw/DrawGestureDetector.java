package com.pelnemex.mirror.util.draw;

import android.content.Context;

/**
 * The drawing board's pinch-and-pan detector (MultiTouchGestureDetector) under the name the photo
 * screen uses.
 */
public class DrawGestureDetector extends MultiTouchGestureDetector {

    public static class GestureHandler extends MultiTouchGestureDetector.GestureListener {
    }

    public DrawGestureDetector(Context context, GestureHandler handler) {
        super(context, handler);
    }
}
