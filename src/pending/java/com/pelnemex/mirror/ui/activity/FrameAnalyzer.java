/*
 * Adapts a CameraPreviewActivity into a CameraX ImageAnalysis.Analyzer. Each frame passed to
 * analyze goes, together with the held activity, to the activity's static K method, while the
 * three remaining Analyzer methods are answered by calls to u.
 */
package com.pelnemex.mirror.ui.activity;

import android.graphics.Matrix;
import android.util.Size;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.u;

public final class FrameAnalyzer implements ImageAnalysis.Analyzer {
    /**
     * Set once in the constructor and passed on with every frame.
     */
    public final CameraPreviewActivity activity;

    public FrameAnalyzer(CameraPreviewActivity activity2) {
        this.activity = activity2;
    }

    @Override // androidx.camera.core.ImageAnalysis.Analyzer
    public final void analyze(ImageProxy imageProxy) {
        CameraPreviewActivity.K(this.activity, imageProxy);
    }

    @Override // androidx.camera.core.ImageAnalysis.Analyzer
    public Size getDefaultTargetResolution() {
        return u.a(this);
    }

    @Override // androidx.camera.core.ImageAnalysis.Analyzer
    public int getTargetCoordinateSystem() {
        return u.b(this);
    }

    @Override // androidx.camera.core.ImageAnalysis.Analyzer
    public void updateTransform(Matrix matrix) {
        u.c(this, matrix);
    }
}
