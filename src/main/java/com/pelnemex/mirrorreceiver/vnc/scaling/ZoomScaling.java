/*
 * Scaling mode that draws the frame through a matrix and lets the user zoom and pan. zoomAt
 * multiplies the current scale, clamps it, rebuilds the matrix from identity and pans so that the
 * touched point stays under the finger. applyToActivity resets the mode to scale 1, takes its
 * lower bound from the canvas frame drawer and records the centred offsets. scale is shared
 * between the two and is read through getScale.
 */
package com.pelnemex.mirrorreceiver.vnc.scaling;

import android.graphics.Matrix;
import android.util.Log;
import android.widget.ImageView;

import com.pelnemex.mirrorreceiver.ViewIds;
import com.pelnemex.mirrorreceiver.vnc.activity.VncCanvasActivity;

class ZoomScaling extends ScaleController {
    int canvasXOffset;
    int canvasYOffset;
    float minScale;
    float maxScale;
    private Matrix matrix = new Matrix();
    /**
     * Current zoom. zoomAt multiplies it, applyToActivity sets it back to 1.
     */
    float scale = 1.0f;

    public ZoomScaling() {
        super(ViewIds.itemZoomable, ImageView.ScaleType.MATRIX);

    }

    private void resetMatrix() {
        matrix.reset();
    }

    private void refreshCanvas(VncCanvasActivity vncCanvasActivity) {
        vncCanvasActivity.getVNCCanvas().updateTransform();
        vncCanvasActivity.getVNCCanvas().panBy(0, 0);
    }

    /**
     * 改变canvas缩放大小,相对位置
     *
     * @param vncCanvasActivity 上下文
     * @param factor            缩放比例 整个屏幕需要的大小
     * @param screenPointX      点击手机屏幕上相对屏幕的位置 (绝对)
     * @param screenPointY      点击手机屏幕上相对屏幕的位置 (绝对)
     */
    @Override
    public void zoomAt(VncCanvasActivity vncCanvasActivity, float factor, float screenPointX, float screenPointY) {
        Log.d("ZoomScaling", "adjust!");
        float old_scale = scale;
        float new_scale = scale * factor;

        if (factor < 1f) {// 缩小
            if (new_scale < minScale) {
                new_scale = minScale;
            }
        } else {//放大
            if (new_scale > 2.0f) {
                new_scale = 2.0f;
            }
        }

        //在VncCanvas2里的X Y,所以先转换一下
        int cX = vncCanvasActivity.getVNCCanvas().toViewX(vncCanvasActivity.getVNCCanvas().absoluteXPosition);
        int cY = vncCanvasActivity.getVNCCanvas().toViewY(vncCanvasActivity.getVNCCanvas().absoluteYPosition);

        //canvas上的相对位置 =  canvas位置 + 点击位置/当前缩放比例
        float canvas_X = cX + screenPointX / old_scale;
        float canvas_Y = cY + screenPointY / old_scale;

        // The matrix is rebuilt from identity, so it holds a pure scale and no earlier
        // translation.
        resetMatrix();
        matrix.postScale(new_scale, new_scale);

        // 重置canvas点的位置
        scale = new_scale;
        vncCanvasActivity.getVNCCanvas().setImageMatrix(matrix);
        refreshCanvas(vncCanvasActivity);

        // 平移量 = (旧比例 * (原canvas位置 - 相对位置) + 新比例 * 相对位置) / 新比例 - 原canvas位置
        vncCanvasActivity.getVNCCanvas().panBy(
                (int)(((cX*old_scale - canvas_X*old_scale) + (new_scale * canvas_X)) / new_scale - cX),
                (int)(((cY*old_scale - canvas_Y*old_scale) + (new_scale * canvas_Y)) / new_scale - cY)
        );
    }

    @Override
    public int getInputMode() {
        return ViewIds.itemInputTouchPanZoomMouse;
    }

    @Override
    public float getScale() {
        return scale;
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
     * Does nothing when the activity or its canvas is null.
     */
    @Override
    public void applyToActivity(VncCanvasActivity vncCanvasActivity) {
        if (vncCanvasActivity != null && vncCanvasActivity.getVNCCanvas() != null) {
            super.applyToActivity(vncCanvasActivity);
            scale = 1.0f;

            if (vncCanvasActivity.getVNCCanvas() == null || vncCanvasActivity.getVNCCanvas().frameDrawer == null) {
                minScale = scale; //设置缩小放大的基数
            } else {
                // The lower zoom bound comes from the frame drawer, and is 1 when there is none.
                minScale = vncCanvasActivity.getVNCCanvas().frameDrawer.getMinScale();
            }

            maxScale = 2.0f;
            canvasXOffset = -vncCanvasActivity.getVNCCanvas().getCenteredXOffset(); // 居中偏移
            canvasYOffset = -vncCanvasActivity.getVNCCanvas().getCenteredYOffset();

            Log.d("ZoomScaling", "setScaleTypeForActivity canvasXOffset:" + canvasXOffset + "canvasYOffset:" + canvasYOffset);
            resetMatrix();
            vncCanvasActivity.getVNCCanvas().setImageMatrix(matrix);
            refreshCanvas(vncCanvasActivity);
        }
    }

}
