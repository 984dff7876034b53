/*
 * Tracks a 2D position with a four-state, two-measurement Kalman filter and a 2×1 measurement
 * matrix, both created lazily on first use. reset installs a constant-velocity transition and
 * restores an identity posterior covariance.
 */
package com.pelnemex.camera.render.camera;

import com.pelnemex.camera.jama.Matrix2;
import com.pelnemex.camera.jkalman.KalmanFilter;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class PositionPredictor {

    private final Lazy kalmanFilter = LazyKt.lazy(PositionPredictor::createKalmanFilter);
    private final Lazy measurement = LazyKt.lazy(PositionPredictor::createMeasurement);

    private KalmanFilter getKalmanFilter() {
        return (KalmanFilter) kalmanFilter.getValue();
    }

    private static Matrix2 createMeasurement() {
        return new Matrix2(2, 1);
    }

    private static KalmanFilter createKalmanFilter() {
        return new KalmanFilter(4, 2);
    }

    public PositionPredictor() {
        this.reset();
    }

    public final void reset() {
        // Each step adds state entries 2 and 3 to entries 0 and 1 and keeps entries 2 and 3
        // unchanged: (10, 20, 2, -1) becomes (12, 19, 2, -1).
        double[][] data = new double[][]{{1.0D, 0.0D, 1.0D, 0.0D}, {0.0D, 1.0D, 0.0D, 1.0D}, {0.0D, 0.0D, 1.0D, 0.0D}, {0.0D, 0.0D, 0.0D, 1.0D}};
        this.getKalmanFilter().setTransitionMatrix(new Matrix2(data));
        this.getKalmanFilter().setErrorCovPost(this.getKalmanFilter().getErrorCovPost().identityLike());
    }
}
