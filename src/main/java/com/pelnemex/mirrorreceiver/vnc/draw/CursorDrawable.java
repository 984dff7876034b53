/*
 * Paints one frame of the remote screen from the drawer's bitmap and, when the connection uses a
 * local cursor, overlays a mouse icon at the owning canvas's mouse position. The drawable reports
 * the drawer's remote width and height as its size, is always opaque and never stateful. The icon
 * bitmap is decoded from resources on first use and then reused, while the cursor rectangle is
 * recomputed on every frame that draws it and copied into savedRect.
 */
package com.pelnemex.mirrorreceiver.vnc.draw;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.DrawableContainer;

import com.pelnemex.common.CommonApplication;
import com.pelnemex.mirrorreceiver.DrawableIds;
import com.pelnemex.mirror.util.DensityUtil;

public abstract class CursorDrawable extends DrawableContainer {

    private final String tag = "AbstractBitmapDrawable";

    /**
     * Decoded lazily in drawCursor and kept for every later frame.
     */
    Bitmap cursorBitmap;

    /**
     * Static, so one paint object serves every instance; the frame bitmap is drawn with these
     * default settings.
     */
    final static Paint defaultPaint = new Paint();
    final static Paint whitePaint = new Paint();

    static {
        whitePaint.setColor(Color.WHITE);
    }

    final static Paint blackPaint = new Paint();

    static {
        blackPaint.setColor(Color.BLACK);
    }


    public AbstractDrawer drawer;
    public Rect cursorRect;
    /**
     * Copy of cursorRect as set by the most recent frame that placed the cursor.
     */
    public Rect savedRect;

    CursorDrawable(final AbstractDrawer drawer) {
        super();
        this.drawer = drawer;
        this.cursorRect = new Rect();
        this.savedRect = new Rect();
    }

    @Override
    public int getOpacity() {
        return android.graphics.PixelFormat.OPAQUE;
    }

    @Override
    public boolean isStateful() {
        return false;
    }

    @Override
    public int getIntrinsicWidth() {
        return drawer.width2;
    }

    @Override
    public int getIntrinsicHeight() {
        return drawer.height2;
    }

    void drawFrame(Canvas canvas, int frameLeft, int frameTop) {
        // A recycled bitmap cannot be drawn, so the whole frame, cursor included, is skipped.
        if (drawer.bitmap.isRecycled())
            return;
        canvas.drawBitmap(drawer.bitmap, frameLeft, frameTop, defaultPaint);
        if (drawer.vncCanvas.connectionBean.getUseLocalCursor()) {
            setCursorBounds(drawer.vncCanvas.mouseX, drawer.vncCanvas.mouseY);
            savedRect.set(cursorRect);
            // save and restore bracket the cursor clip so it does not limit anything drawn on this
            // canvas afterwards.
            canvas.save();
            // clipRect returns false when the resulting clip is empty, for instance when the
            // cursor lies outside the current clip, and then no icon is drawn.
            if (canvas.clipRect(cursorRect)) {
                drawCursor(canvas);
            }
            canvas.restore();
        }
    }

    void drawCursor(Canvas canvas) {
        if (cursorBitmap == null) {
            cursorBitmap = BitmapFactory.decodeResource(CommonApplication.getContext().getResources(), DrawableIds.mouse_icon);
        }

        // The whole icon is scaled into cursorRect, with no paint.
        canvas.drawBitmap(cursorBitmap, new Rect(0, 0, cursorBitmap.getWidth(), cursorBitmap.getHeight()), cursorRect, null);

    }

    /**
     * Anchors the icon's top-left at (x, y) and extends it 10 dp right and 17 dp down in pixels;
     * for x = 100, y = 50 the rectangle starts at left 100, top 50.
     */
    void setCursorBounds(int x, int y) {
        cursorRect.left = x;
        cursorRect.right = x + DensityUtil.dpToPx(CommonApplication.getContext(), 10f);
        cursorRect.top = y;
        cursorRect.bottom = y + DensityUtil.dpToPx(CommonApplication.getContext(), 17f);
    }

}
