/*
 * TextureView that holds the shared state RefreshTask reads on each tick: device config, cursor
 * coordinates and the handler it reposts on. Scale is fixed at 1 and scale type at MATRIX, so
 * visible sizes equal image sizes and setScaleType has no effect; setImageMatrix only stores its
 * matrix.
 */
package com.pelnemex.wincastreceiver.view;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.ImageView;

import com.pelnemex.wincastreceiver.api.MouseEventListener;
import com.pelnemex.wincastreceiver.bean.ConnectionConfig;

public class VncCanvas extends TextureView {
    private int imageWidth;
    private int imageHeight;
    public ConnectionConfig device;
    Matrix imageMatrix;

    private boolean allowScroll = true;
    private boolean allowZoom = true;
    public boolean refreshing = false;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the view, and
     * RefreshTask posts itself on it.
     */
    public Handler handler = new Handler();
    public int cursorX, cursorY, panX = 0, panY = 0;

    public VncCanvas(Context context, AttributeSet as) {
        super(context, as);
    }

    /**
     * @return horizontal offset that centers the image in the view
     */
    public int getCenteredXOffset() {
        // Integer division truncates toward zero: a 1920-wide image in a 1080-wide view gives 420,
        // and a view wider than the image gives a negative offset.
        return (getImageWidth() - getWidth()) / 2;
    }

    /**
     * @return vertical offset that centers the image in the view
     */
    public int getCenteredYOffset() {
        return (getImageHeight() - getHeight()) / 2;
    }

    /**
     * @return always MATRIX
     */
    public ImageView.ScaleType getScaleType() {
        return ImageView.ScaleType.MATRIX;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getVisibleHeight() {
        // With getScale fixed at 1, adding 0.5 before the int cast rounds a whole number back to
        // itself, so this equals getImageHeight.
        return (int) (1.0f * getImageHeight() / getScale() + 0.5);
    }

    public int getVisibleWidth() {
        return (int) (1.0f * getImageWidth() / getScale() + 0.5);
    }

    public void setImageMatrix(Matrix matrix) {
        imageMatrix = matrix;
    }

    private int flags = 0;

    @Override
    public void onScrollChanged(int newX, int newY, int oldX, int oldY) {
        super.onScrollChanged(newX, newY, oldX, oldY);
    }

    private RefreshTask refreshTask = new RefreshTask(this);

    public void setScaleType(ImageView.ScaleType type) {
    }

    public float getScale() {
        return 1f;
    }

    Handler uiHandler = new Handler(Looper.getMainLooper());
    Object lock = new Object();

    public void setMouseCallback(MouseEventListener listener) {
    }
}
