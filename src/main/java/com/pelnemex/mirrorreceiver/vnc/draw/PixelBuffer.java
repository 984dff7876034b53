/*
 * Holds a width-by-height frame of packed int colours in pixels and writes decoded screen
 * rectangles into it. It can draw raw pixels converted through the PixelFormat, palette-indexed
 * data, a single 24-bit row, or a solid fill. Every write method holds the shared ReentrantLock
 * for its whole body. Each one first checks the rectangle against the frame and the source array,
 * and returns without drawing if a check fails. initBuffer must run before any write, because it
 * sets the size, the format and the array that those checks rely on.
 */
package com.pelnemex.mirrorreceiver.vnc.draw;

import com.pelnemex.mirrorreceiver.vnc.decode.DecodeConfig;
import com.pelnemex.mirrorreceiver.vnc.decode.Rectangle;
import com.pelnemex.mirrorreceiver.vnc.procotol.RfbConnection;

import java.util.Arrays;
import java.util.concurrent.locks.ReentrantLock;

public abstract class PixelBuffer {

    /**
     * Row-major storage: pixel (x, y) lives at index y * width + x.
     */
    public int[] pixels;
    protected int width;
    protected int height;
    protected PixelFormat pixelFormat;
    /**
     * Shared by every write method and setPixelFormat, so a decode never sees the format or the
     * array change halfway through.
     */
    protected final ReentrantLock lock = new ReentrantLock();

    public abstract void decodeRect(byte[] array, int start, int position, Rectangle rect);


    public void decodePaletteRect(byte[] array, Rectangle rect, int[] palette, int paletteSize) {
        lock.lock();
        try {
        if (!rectInBounds(rect.x, rect.y, rect.width, rect.height)) {
            return;
        }

        int srcIndex = 0;
        if (2 == paletteSize) {
            // one bit per pixel, each row padded to a whole byte
            int dstIndex = (rect.y * this.width) + rect.x;
            // Ceiling division, because each row is padded to a whole byte: a 10-pixel row needs
            // (10 + 7) / 8 = 2 bytes.
            int bytesPerRow = ((rect.width + 8) - 1) / 8;
            // Computed as long so a large rect cannot wrap past the length test. At least two
            // palette entries are needed because each bit selects index 0 or 1.
            if (palette.length < 2 || (long) bytesPerRow * rect.height > array.length) {
                return;
            }
            for (int row = 0; row < rect.height; row++) {
                int byteIndex = 0;
                // Whole bytes come first, and within each byte the most significant bit is the
                // leftmost pixel.
                for (int col = 0; col < rect.width / 8; col++) {
                    byte bits = array[(row * bytesPerRow) + col];
                    for (int bit = 7; bit >= 0; bit--) {
                        this.pixels[dstIndex] = palette[(bits >> bit) & 1];
                        dstIndex++;
                    }
                    byteIndex++;
                }
                // The rest of the row comes from the high bits of the padded byte. For width 10,
                // 10 % 8 = 2, so bits 7 and 6 are read. When the width is a multiple of 8 the
                // start bit 7 is already below 8, so the loop does nothing.
                for (int bit = 7; bit >= 8 - (rect.width % 8); bit--) {
                    this.pixels[dstIndex] = palette[(array[(row * bytesPerRow) + byteIndex] >> bit) & 1];
                    dstIndex++;
                }
                // Steps over the frame pixels outside the rect to reach the start of the next row.
                dstIndex += this.width - rect.width;
            }
        } else {
            // One byte per pixel here, so the source must hold width * height indices.
            if ((long) rect.width * rect.height > array.length) {
                return;
            }
            for (int y = rect.y; y < rect.y + rect.height; y++) {
                for (int x = rect.x; x < rect.x + rect.width; x++) {
                    int paletteIndex = array[srcIndex] & 0xff;
                    // An index past the palette leaves the old pixel as it was, but srcIndex still
                    // advances.
                    if (paletteIndex < palette.length) {
                        this.pixels[(this.width * y) + x] = palette[paletteIndex];
                    }
                    srcIndex++;
                }
            }
        }
        } finally {
            lock.unlock();
        }
    }

    private boolean rectInBounds(int x, int y, int w, int h) {
        // Rejects negative values, rects that reach past the frame edges, and a pixels array
        // shorter than the frame. Sums and products use long so large inputs cannot wrap. A
        // zero-size rect passes.
        return this.pixels != null && x >= 0 && y >= 0 && w >= 0 && h >= 0
                && (long) x + w <= this.width && (long) y + h <= this.height
                && (long) this.width * this.height <= this.pixels.length;
    }

    /**
     * Returns how many source bytes the rect occupies, even when nothing is drawn, so the caller
     * can step past them. For example, a 4x2 rect at 4 bytes per pixel returns 32.
     */
    public int decodePixels(byte[] array, int offset, int x, int y, int w, int h) {
        lock.lock();
        try {
        if (!rectInBounds(x, y, w, h) || offset < 0
                || (long) offset + (long) w * h * this.pixelFormat.writeBytes > array.length) {
            // Negative sizes count as zero, so a rejected rect never reports a negative byte
            // count.
            return Math.max(w, 0) * Math.max(h, 0) * this.pixelFormat.writeBytes;
        }
        int start = offset;
        int row = y;
        while (row < y + h) {
            int index = (this.width * row) + x;
            int end = (this.width * row) + x + w;
            while (index < end) {
                this.pixels[index] = this.pixelFormat.readColor(array, start);
                start += this.pixelFormat.writeBytes;
                index++;
            }
            row++;
        }
        return start - offset;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Draws one row of w pixels at (x, y) from 3-byte groups starting at array[3]. Each channel is
     * masked by its max and scaled to 0..255: with redMax 255 the byte 0x80 stays 128, and with
     * redMax 31 the value 31 becomes 255.
     */
    public void decode24bppRect(byte[] array, int x, int y, int w) {
        lock.lock();
        try {
        // The source needs 3 bytes per pixel plus the 3 bytes before the first group.
        if (!rectInBounds(x, y, w, 1) || 3L * w + 3 > array.length) {
            return;
        }
        int dstIndex = y * width + x;
        int maxIndex = y * width + x + w;
        int srcIndex = 3;
        while (dstIndex < maxIndex) {
            pixels[dstIndex] = (((((array[srcIndex] & pixelFormat.redMax) * 255) / pixelFormat.redMax) & 255) << 16) |
                    (((((array[srcIndex + 1] & pixelFormat.greenMax) * 255) / pixelFormat.greenMax) & 255) << 8) |
                    ((((array[srcIndex + 2] & pixelFormat.blueMax) * 255) / pixelFormat.blueMax) & 255);
            srcIndex += 3;
            dstIndex++;
        }
        } finally {
            lock.unlock();
        }
    }


    public void fillRect(int color, int x, int y, int width, int height) {
        lock.lock();
        try {
        if (!rectInBounds(x, y, width, height)) {
            return;
        }

        int leftUp = (this.width * y) + x;
        // Points to the start of the row just below the rect, so the loop runs height times and
        // fills width entries on each pass.
        int rightDown = leftUp + (height * this.width);
        while (leftUp < rightDown) {
            Arrays.fill(this.pixels, leftUp, leftUp + width, color);
            leftUp += this.width;
        }
        } finally {
            lock.unlock();
        }
    }


    public void fillRectFromRect(int color, Rectangle rectangle) {
        fillRect(color, rectangle.x, rectangle.y, rectangle.width, rectangle.height);
    }

    public int getBytesPerPixel() {
        return this.pixelFormat.writeBytes;
    }

    public PixelFormat getPixelFormat() {
        return this.pixelFormat;
    }


    /**
     * Sets the frame size, the format and a fresh zeroed array, without taking the lock.
     */
    protected void initBuffer(int width, int height, DecodeConfig decodeConfig) {
        this.width = width;
        this.height = height;
        setPixelFormat(decodeConfig);
        this.pixels = new int[(width * height)];
        Arrays.fill(this.pixels, 0);
    }


    /**
     * Swaps the format under the lock, so a decode already in progress finishes with the old
     * format.
     */
    public void setPixelFormat(DecodeConfig decodeConfig) {
        lock.lock();
        this.pixelFormat = new PixelFormat(decodeConfig);
        lock.unlock();
    }

    /**
     * Reads one pixel straight from the connection in the current format, without taking the lock.
     */
    public int readPixel(RfbConnection rfbConnection) throws Exception {
        return this.pixelFormat.readColorFromStream(rfbConnection);
    }

}
