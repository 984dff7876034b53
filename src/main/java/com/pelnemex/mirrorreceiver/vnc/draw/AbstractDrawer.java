/*
 * Base class for the drawers that hold the remote frame buffer image: it keeps the remote width
 * and height, a bitmap and canvas, a drawing origin and a dirty flag. Pixel access, fills,
 * rectangle copies, clipping, update requests and scale limits are left to subclasses. Whether
 * cursor changes trigger a background redraw depends on the connection settings of the owning
 * VncCanvas2, and the cursor drawable is built through the subclass factory the first time a view
 * is invalidated.
 */
package com.pelnemex.mirrorreceiver.vnc.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.SurfaceView;

import com.pelnemex.mirrorreceiver.vnc.view.VncCanvas2;

public abstract class AbstractDrawer extends PixelBuffer {

    private CursorDrawable cursorDrawable;
    public VncCanvas2 vncCanvas;
    public int width2;
    public int height2;
    public boolean dirty;
    public Bitmap bitmap;
    public int originX;
    public int originY;
    public Canvas canvas;

    /**
     * Only records the size and owning canvas; bitmap and canvas stay null until a subclass
     * assigns them.
     */
    public AbstractDrawer(int width, int height, VncCanvas2 vncCanvas) {
        this.vncCanvas = vncCanvas;
        this.width2 = width;
        this.height2 = height;
    }

    public abstract void drawRegion(int x, int y, int width, int height, Paint paint);

    /**
     * Synchronized on this drawer, so clearing waits for any other synchronized section on the
     * same object.
     */
    public synchronized void clearDirty() {
        dirty = false;
    }

    public abstract void setClip(Rect screenClip);

    public abstract CursorDrawable createCursorDrawable();

    /**
     * Base scale is 1, meaning no scaling; subclasses may override it.
     */
    public float getScale() {
        return 1f;
    }

    /**
     * Does nothing unless the connection asks for a locally drawn cursor.
     */
    public final void updateCursor() {
        if (vncCanvas.connectionBean.getUseLocalCursor()) {
            vncCanvas.redrawInBackground();
        }
    }

    /**
     * Creates the cursor drawable at most once per drawer, then just requests a redraw of the
     * target view.
     */
    public void invalidateView(SurfaceView target) {
        if (cursorDrawable == null) {
            cursorDrawable = createCursorDrawable();
        }
        target.invalidate();
    }

    public abstract int getPixel(int x, int y);

    public abstract void setPixel(int x, int y);

    public abstract void reset();

    public abstract void fillRect(int x, int y, int width, int height);

    public abstract boolean copyRect(int x, int y, int width, int height);

    public abstract void setCursorVisible(boolean visible);

    public abstract void doneWaiting();

    public abstract void writeFullUpdateRequest(boolean incremental) throws java.io.IOException;

    public abstract void syncScroll();

    public abstract float getMinScale();
}
