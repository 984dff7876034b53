package com.pelnemex.mirrorreceiver.vnc.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.pelnemex.mirrorreceiver.vnc.decode.DecodeConfig;
import com.pelnemex.mirrorreceiver.vnc.decode.Rectangle;
import com.pelnemex.mirrorreceiver.vnc.procotol.RfbConnection;
import com.pelnemex.mirrorreceiver.vnc.view.VncCanvas2;

import java.io.IOException;

/**
 * Keeps the whole PC framebuffer as pixels and as a bitmap the canvas draws; asks the PC for
 * updates of the whole frame.
 */
public class BitmapDrawer extends AbstractDrawer {

    private final int phoneWidth;
    private final int phoneHeight;
    private final int memoryClass;
    private RfbConnection rfbConnection;
    private boolean waitingForInput;
    private int syncedX = -1;
    private int syncedY = -1;
    private final Rect clip = new Rect();

    public BitmapDrawer(int width, int height, VncCanvas2 vncCanvas, int phoneWidth, int phoneHeight, int memoryClass) {
        super(width, height, vncCanvas);
        this.phoneWidth = phoneWidth;
        this.phoneHeight = phoneHeight;
        this.memoryClass = memoryClass;
        DecodeConfig config = new DecodeConfig();
        config.bitsPerPixel = 32;
        config.depth = 24;
        config.bigEndian = 1;
        config.redMax = 255;
        config.greenMax = 255;
        config.blueMax = 255;
        config.redShift = 16;
        config.greenShift = 8;
        config.blueShift = 0;
        initBuffer(width, height, config);
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
    }

    public void setConnection(RfbConnection rfbConnection) {
        this.rfbConnection = rfbConnection;
    }

    /**
     * Copies decoded pixels of the region into the bitmap, opaque.
     */
    @Override
    public void drawRegion(int x, int y, int width, int height, Paint paint) {
        if (x < 0 || y < 0 || width <= 0 || height <= 0 || x + width > width2 || y + height > height2) {
            return;
        }
        int[] row = new int[width];
        lock.lock();
        try {
            for (int j = 0; j < height; j++) {
                int base = (y + j) * width2 + x;
                for (int i = 0; i < width; i++) {
                    row[i] = 0xff000000 | pixels[base + i];
                }
                bitmap.setPixels(row, 0, width, x, y + j, width, 1);
            }
        } finally {
            lock.unlock();
        }
        dirty = true;
    }

    @Override
    public void decodeRect(byte[] array, int start, int position, Rectangle rect) {
        decodePixels(array, start, rect.x, rect.y, rect.width, rect.height);
        drawRegion(rect.x, rect.y, rect.width, rect.height, null);
    }

    @Override
    public void setClip(Rect screenClip) {
        clip.set(screenClip);
    }

    @Override
    public CursorDrawable createCursorDrawable() {
        return new CursorDrawable(this) {
            @Override
            public void draw(Canvas c) {
                drawFrame(c, -originX, -originY);
            }
        };
    }

    @Override
    public int getPixel(int x, int y) {
        if (x < 0 || y < 0 || x >= width2 || y >= height2) {
            return 0;
        }
        return pixels[y * width2 + x];
    }

    /**
     * The view scrolled: (x, y) is the framebuffer point now at its top left.
     */
    @Override
    public void setPixel(int x, int y) {
        originX = x;
        originY = y;
    }

    @Override
    public void reset() {
        fillRect(0, 0, 0, width2, height2);
        drawRegion(0, 0, width2, height2, null);
    }

    @Override
    public void fillRect(int x, int y, int width, int height) {
        drawRegion(x, y, width, height, null);
    }

    @Override
    public boolean copyRect(int x, int y, int width, int height) {
        drawRegion(x, y, width, height, null);
        return true;
    }

    @Override
    public void setCursorVisible(boolean visible) {
        if (vncCanvas != null && vncCanvas.connectionBean != null) {
            vncCanvas.connectionBean.setUseLocalCursor(visible);
        }
    }

    @Override
    public void doneWaiting() {
        waitingForInput = false;
    }

    /**
     * Asks for the whole frame; an incremental request gets only what changed.
     */
    @Override
    public void writeFullUpdateRequest(boolean incremental) throws IOException {
        if (rfbConnection == null) {
            return;
        }
        waitingForInput = true;
        rfbConnection.writeFramebufferUpdateRequest(0, 0, width2, height2, incremental);
    }

    /**
     * Follows the canvas' scroll position; a new position asks for a full frame next time.
     */
    @Override
    public void syncScroll() {
        if (syncedX != originX || syncedY != originY) {
            syncedX = originX;
            syncedY = originY;
            clip.set(originX, originY, originX + Math.max(phoneWidth, 1), originY + Math.max(phoneHeight, 1));
        }
    }

    /**
     * The smallest scale that still fills the phone's screen with the frame.
     */
    public float getMinScale() {
        if (width2 == 0 || height2 == 0 || phoneWidth == 0 || phoneHeight == 0) {
            return 1f;
        }
        return Math.min((float) phoneWidth / width2, (float) phoneHeight / height2);
    }
}
