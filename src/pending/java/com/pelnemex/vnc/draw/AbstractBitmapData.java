/*
 * Holds the local copy of a remote framebuffer: its dimensions, a backing bitmap and a canvas for
 * drawing into it. Subclasses supply the pixel operations, scrolling, bitmap updates and update
 * requests. It shares state with VncCanvas2, reading that view's connection settings to decide
 * whether to redraw a local mouse cursor. updateView builds the drawable on first use and then
 * only invalidates the given surface.
 */
package com.pelnemex.vnc.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.SurfaceView;

import com.pelnemex.vnc.view.VncCanvas2;

import java.io.IOException;

/**
 * Bitmap backed graphics for the remote framebuffer.
 */
public abstract class AbstractBitmapData extends Renderer {
	public int framebufferwidth;
	public int framebufferheight;
	public Bitmap mbitmap;
	public int bitmapwidth;
	public int bitmapheight;
	public Canvas memGraphics;

	public VncCanvas2 vncCanvas;
	public boolean waitingForInput;
	private AbstractBitmapDrawable drawable;

	public AbstractBitmapData(int framebufferWidth, int framebufferHeight, VncCanvas2 vncCanvas) {
		super();
		this.vncCanvas = vncCanvas;
		this.framebufferwidth = framebufferWidth;
		framebufferheight = framebufferHeight;
	}

	/**
	 * Frees the bitmap's native memory and drops the canvas and pixel buffer references.
	 */
	public void dispose() {
		if (mbitmap != null)
			mbitmap.recycle();
		memGraphics = null;
		pixels = null;
	}

	/**
	 * Synchronized, so clearing the input-wait flag is coordinated with other synchronized code on
	 * this object.
	 */
	public synchronized void doneWaiting() {
    	waitingForInput = false;
    }

    public final void invalidateMousePosition() {
    	// The cursor is drawn locally only when the connection is set to use a local cursor.
    	if (vncCanvas.connection.getUseLocalCursor()) {
	    	vncCanvas.drawMouse();
    	}
    }

	/**
	 * Returns 1 unless a subclass allows zooming out further.
	 */
	public float getMinimumScale() {
		return 1;
	}

	public abstract void copyRect(Rect rect, Rect rect1, Paint paint);

	public abstract void drawRect(int i, int j, int k, int l, Paint paint);

	public abstract int offset(int x, int y);

	public void updateView(SurfaceView surfaceView) {
		// The drawable is created once and reused by every later call.
		if (drawable == null) {
			drawable = createDrawable();

		}
		surfaceView.invalidate();
	}

	public abstract void scrollChanged(int offsetX, int offsetY);

    public abstract void syncScroll();

    public abstract AbstractBitmapDrawable createDrawable();

    public abstract void updateBitmap(int x, int y, int w, int h);

	public abstract void writeFullUpdateRequest(boolean force) throws IOException;

	public abstract boolean validDraw(int x, int y, int w, int h);

	public abstract void clearBeforeRect(Rect dest);
}
