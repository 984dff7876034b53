package com.pelnemex.mirror.util.draw;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Pinch zoom and one-finger pan for the drawing board: each touch goes to a ScaleGestureDetector
 * and, while no pinch is in progress, to a GestureDetector, both reporting to one listener.
 */
public class MultiTouchGestureDetector {

    /**
     * Receives the scale steps (onScaleBegin, onScale, onScaleEnd) and the plain gestures
     * (onScroll and the others of SimpleOnGestureListener); override what is needed.
     */
    public static class GestureListener extends GestureDetector.SimpleOnGestureListener implements ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public MultiTouchGestureDetector(Context context, GestureListener listener) {
        scaleDetector = new ScaleGestureDetector(context, listener);
        gestureDetector = new GestureDetector(context, listener);
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = scaleDetector.onTouchEvent(event);
        // A pinch is not also read as a scroll.
        if (!scaleDetector.isInProgress()) {
            handled |= gestureDetector.onTouchEvent(event);
        }
        return handled;
    }
}
