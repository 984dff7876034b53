/*
 * Receives CameraX image-analysis frames and forwards each one, together with the activity given
 * at construction, to a static method on that activity.
 */
package com.pelnemex.mirror.ui.activity;

import android.graphics.Matrix;
import android.util.Size;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.u;

public final class CameraPreviewAnalyzer implements ImageAnalysis.Analyzer {
    public final CameraPreviewActivity activity;

    public CameraPreviewAnalyzer(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void analyze(ImageProxy imageProxy) {
        // The stored activity is passed explicitly because analyzeFrame is static, not an instance
        // method.
        CameraPreviewActivity.analyzeFrame(this.activity, imageProxy);
    }

    @Override
    public Size getDefaultTargetResolution() {
        // This and the next two Analyzer hooks delegate to u, passing this analyzer first.
        return u.a(this);
    }

    @Override
    public int getTargetCoordinateSystem() {
        return u.b(this);
    }

    @Override
    public void updateTransform(Matrix matrix) {
        u.c(this, matrix);
    }
}
