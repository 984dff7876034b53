/*
 * Holds the state, covariance, gain, innovation and four temp matrices of a linear Kalman filter,
 * sized by its state, measurement and control dimensions. The constructor allocates every matrix
 * and sets default models. The setters replace the transition matrix and the posterior error
 * covariance by reference, with no copy and no shape check.
 */
package com.pelnemex.camera.jkalman;

import com.pelnemex.camera.jama.Matrix2;

public class KalmanFilter {
    int stateDim;
    int measDim;
    int controlDim;
    Matrix2 statePre;
    Matrix2 statePost;
    Matrix2 transitionMatrix;
    Matrix2 processNoiseCov;
    Matrix2 measurementMatrix;
    Matrix2 measurementNoiseCov;
    Matrix2 errorCovPre;
    Matrix2 gain;
    Matrix2 errorCovPost;
    Matrix2 temp1;
    Matrix2 temp2;
    Matrix2 temp3;
    Matrix2 temp4;
    Matrix2 innovation;
    Matrix2 controlMatrix;

    /**
     * Passes 0 control parameters, so no control matrix is created.
     */
    public KalmanFilter(int dynamParams, int measureParams) {
        this(dynamParams, measureParams, 0);
    }

    public KalmanFilter(int dynamParams, int measureParams, int controlParams) {
        // Both dimensions must be positive, or IllegalArgumentException is thrown. A negative
        // control count is replaced by the state dimension, and 0 leaves controlMatrix null.
        if (dynamParams > 0 && measureParams > 0) {
            if (controlParams < 0) {
                controlParams = dynamParams;
            }

            this.stateDim = dynamParams;
            this.measDim = measureParams;
            this.controlDim = controlParams;
            this.statePre = new Matrix2(dynamParams, 1);
            this.statePost = new Matrix2(this.stateDim, 1);
            this.transitionMatrix = Matrix2.identity(this.stateDim, this.stateDim);
            this.processNoiseCov = Matrix2.diagonal(this.stateDim, this.stateDim, 0.001D);
            // identity(measDim, stateDim) reads the first measDim state entries: for (4, 2) it is
            // [[1,0,0,0],[0,1,0,0]], observing state entries 0 and 1.
            this.measurementMatrix = Matrix2.identity(this.measDim, this.stateDim);
            this.measurementNoiseCov = Matrix2.diagonal(this.measDim, this.measDim, 0.1D);
            this.errorCovPre = new Matrix2(this.stateDim, this.stateDim);
            // The posterior covariance starts as identity, while the prior covariance and the gain
            // start at zero.
            this.errorCovPost = Matrix2.identity(this.stateDim, this.stateDim);
            this.gain = new Matrix2(this.stateDim, this.measDim);
            if (this.controlDim > 0) {
                this.controlMatrix = new Matrix2(this.stateDim, this.controlDim);
            } else {
                this.controlMatrix = null;
            }

            this.temp1 = new Matrix2(this.stateDim, this.stateDim);
            this.temp2 = new Matrix2(this.measDim, this.stateDim);
            this.temp3 = new Matrix2(this.measDim, this.measDim);
            this.temp4 = new Matrix2(this.measDim, this.stateDim);
            this.innovation = new Matrix2(this.measDim, 1);
        } else {
            throw new IllegalArgumentException("Kalman filter: Illegal dimensions.");
        }
    }

    /**
     * Returns the live matrix, not a copy.
     */
    public Matrix2 getErrorCovPost() {
        return this.errorCovPost;
    }

    public void setErrorCovPost(Matrix2 errorCovPost) {
        this.errorCovPost = errorCovPost;
    }

    public void setTransitionMatrix(Matrix2 transitionMatrix) {
        this.transitionMatrix = transitionMatrix;
    }
}
