/*
 * Scaling mode that fits the whole frame into the view with FIT_CENTER and turns off panning. It
 * is tied to a single input mode, and when applied it moves the canvas back to the origin, because
 * a fitted frame has no scroll offset.
 */
package com.pelnemex.mirrorreceiver.vnc.scaling;

import android.widget.ImageView;

import com.pelnemex.mirrorreceiver.ViewIds;
import com.pelnemex.mirrorreceiver.vnc.activity.VncCanvasActivity;
import com.pelnemex.mirrorreceiver.vnc.view.VncCanvas2;

class FitToScreenScaling extends ScaleController {
    FitToScreenScaling() {
        super(ViewIds.itemFitToScreen, ImageView.ScaleType.FIT_CENTER);
    }

    @Override
    public int getInputMode() {
        return ViewIds.itemInputFitToScreen;
    }

    @Override
    public boolean isPannable() {
        return false;
    }

    @Override
    public boolean matchesInputMode(int inputMode) {
        return inputMode == ViewIds.itemInputFitToScreen;
    }

    /**
     * The absolute position fields are reset before scrollTo so that the position the canvas keeps
     * matches the scroll it shows.
     */
    @Override
    public void applyToActivity(VncCanvasActivity vncCanvasActivity) {
        super.applyToActivity(vncCanvasActivity);
        VncCanvas2 vncCanvas = vncCanvasActivity.getVNCCanvas();

        vncCanvasActivity.getVNCCanvas().absoluteYPosition = 0;
        vncCanvas.absoluteXPosition = 0;
        vncCanvasActivity.getVNCCanvas().scrollTo(0, 0);
    }


}
