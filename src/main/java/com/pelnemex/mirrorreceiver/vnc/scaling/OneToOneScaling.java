/*
 * Scaling mode that shows the frame unscaled and centred (CENTER), with panning allowed. It
 * accepts every input mode except fit-to-screen and reports touch-pan with trackball mouse as its
 * own.
 */
package com.pelnemex.mirrorreceiver.vnc.scaling;

import android.widget.ImageView;

import com.pelnemex.mirrorreceiver.ViewIds;
import com.pelnemex.mirrorreceiver.vnc.activity.VncCanvasActivity;

class OneToOneScaling extends ScaleController {
    public OneToOneScaling() {
        super(ViewIds.itemOneToOne, ImageView.ScaleType.CENTER);
    }

    @Override
    public int getInputMode() {
        return ViewIds.itemInputTouchPanTrackballMouse;
    }

    @Override
    public boolean isPannable() {
        return true;
    }

    @Override
    public boolean matchesInputMode(int inputMode) {
        return inputMode != ViewIds.itemInputFitToScreen;
    }

    /**
     * A zero pan after updateTransform runs the canvas pan logic again under the new transform
     * without moving it.
     */
    @Override
    public void applyToActivity(VncCanvasActivity vncCanvasActivity) {
        super.applyToActivity(vncCanvasActivity);
        vncCanvasActivity.getVNCCanvas().updateTransform();
        vncCanvasActivity.getVNCCanvas().panBy(0, 0);
    }


}
