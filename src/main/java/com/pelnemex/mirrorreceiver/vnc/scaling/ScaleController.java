package com.pelnemex.mirrorreceiver.vnc.scaling;

import android.widget.ImageView;

import com.pelnemex.mirrorreceiver.vnc.activity.VncCanvasActivity;

/**
 * How the PC frame is scaled on the canvas: one to one, fit to screen, or zoomable. The mode is
 * chosen from the connection's ImageView scale type.
 */
public abstract class ScaleController {

    protected final int id;
    protected final ImageView.ScaleType scaleType;

    protected ScaleController(int id, ImageView.ScaleType scaleType) {
        this.id = id;
        this.scaleType = scaleType;
    }

    /**
     * MATRIX zooms, FIT_CENTER fits the screen, anything else is one to one.
     */
    public static ScaleController fromMode(ImageView.ScaleType scaleType) {
        if (scaleType == ImageView.ScaleType.MATRIX) {
            return new ZoomScaling();
        } else if (scaleType == ImageView.ScaleType.FIT_CENTER) {
            return new FitToScreenScaling();
        }
        return new OneToOneScaling();
    }

    public int getId() {
        return id;
    }

    /**
     * Makes this the canvas' scaler and lets the mode lay the frame out.
     */
    public void apply(VncCanvasActivity activity) {
        applyToActivity(activity);
    }

    public void applyToActivity(VncCanvasActivity activity) {
        if (activity == null || activity.getVNCCanvas() == null) {
            return;
        }
        activity.getVNCCanvas().scaler = this;
        activity.getVNCCanvas().setScaleType(scaleType);
    }

    public boolean canPan() {
        return isPannable();
    }

    public float getScale() {
        return 1.0f;
    }

    /**
     * Only the zoomable mode zooms; the others keep their scale.
     */
    public void zoomAt(VncCanvasActivity activity, float factor, float screenPointX, float screenPointY) {
    }

    public abstract int getInputMode();

    public abstract boolean isPannable();

    public abstract boolean matchesInputMode(int inputMode);
}
