/*
 * Sends each touch event first to a pinch detector and then, if no pinch is in progress, to a tap
 * and scroll detector, with this object listening to both. The scaling flag is true from pinch
 * start to pinch end. During that time every scale step zooms the canvas around the pinch focus.
 * Subclasses override the tap and scroll callbacks and can read scaling.
 */
package com.pelnemex.mirrorreceiver.vnc.gesture;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.pelnemex.androidvnc.alnotro.android.bc.BCFactory;
import com.pelnemex.mirrorreceiver.vnc.activity.VncCanvasActivity;

public abstract class AbstractGestureHandler extends GestureDetector.SimpleOnGestureListener implements InputHandler, ScaleGestureDetector.OnScaleGestureListener {
    /**
     * Focus point recorded when the pinch began.
     */
    float lastFocusX;
    float lastFocusY;
    private final ScaleGestureDetector scaleDetector;
    protected GestureDetector gestureDetector;
    public boolean scaling;
    private VncCanvasActivity activity;

    public AbstractGestureHandler(VncCanvasActivity c) {
        activity = c;
        gestureDetector = BCFactory.getInstance().getBCGestureDetector().createGestureDetector(c, this);
        gestureDetector.setOnDoubleTapListener(this);
        scaleDetector = new ScaleGestureDetector(c, this);
        // Quick scale (double-tap then drag) is off, so double taps reach the gesture detector and
        // are not taken as a zoom.
        scaleDetector.setQuickScaleEnabled(false);
    }

    @Override
    public boolean onScale(ScaleGestureDetector s) {
        float focusX = s.getFocusX();
        float focusY = s.getFocusY();
        double qXStart = focusX - lastFocusX;
        double qYStart = focusY - lastFocusY;
        double r = Math.sqrt(qXStart * qXStart + qYStart * qYStart);

        // Zooms only between onScaleBegin and onScaleEnd, and only when the canvas and its scaler
        // both exist.
        if (scaling) {
            Log.i("AbstractGInputHandler", "Adjust scaling " + s.getScaleFactor());
            if (activity.getVNCCanvas() != null && activity.getVNCCanvas().scaler != null)
                activity.getVNCCanvas().scaler.zoomAt(activity, s.getScaleFactor(), focusX, focusY);
        }
        // Returning false lets the detector keep building the factor from the last handled event.
        return scaling;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector s) {
        lastFocusX = s.getFocusX();
        lastFocusY = s.getFocusY();
        scaling = true;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector s) {
        scaling = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = scaleDetector.onTouchEvent(event);

        // Single-finger detection is skipped during a pinch, so a zoom is not also read as a
        // scroll or a tap.
        if (!scaleDetector.isInProgress())
            handled |= gestureDetector.onTouchEvent(event);


        return handled;
    }
}
