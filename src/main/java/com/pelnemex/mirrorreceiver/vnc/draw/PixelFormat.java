/*
 * Decodes raw pixels sent by the server into colour values, using the channel shifts, maxima,
 * pixel size, depth and byte order from a DecodeConfig. The constructor derives how many bytes a
 * pixel takes on the wire, whether a fast 32-bit path applies, and a byte-shift direction for
 * little- or big-endian data. readColor and readColorFromStream assemble a pixel and scale each
 * channel to 0..255, while writePixel extracts unscaled channels into a caller's array.
 * readColorFromStream reuses one per-instance buffer, so calls on one instance must not overlap.
 */
package com.pelnemex.mirrorreceiver.vnc.draw;

import com.pelnemex.mirrorreceiver.vnc.decode.DecodeConfig;
import com.pelnemex.mirrorreceiver.vnc.procotol.RfbConnection;

public class PixelFormat {

    protected byte redShift;
    protected byte greenShift;
    protected byte blueShift;

    public short redMax;
    public short greenMax;
    public short blueMax;

    /**
     * Whole bytes per pixel: 32 bits gives 4, 16 gives 2.
     */
    public final int bytesPerPixel;
    public final int readBytes;
    public final int writeBytes;
    private final byte[] buffer;

    private final boolean is32BitRgb;

    private int readShift;
    private int writeShift;
    private int shiftStep;

    public PixelFormat(final DecodeConfig config) {
        redShift = config.redShift;
        greenShift = config.greenShift;
        blueShift = config.blueShift;
        redMax = config.redMax;
        greenMax = config.greenMax;
        blueMax = config.blueMax;
        bytesPerPixel = config.bitsPerPixel / 8;

        // Each channel's maximum is shifted into place and all three are combined, giving every
        // bit any channel can occupy.
        long allPlanesMask = (redMax << redShift) | (greenMax << greenShift) | (blueMax << blueShift);
        // Three bytes when depth is at most 24, pixels are 32 bits, and all channel bits sit clear
        // of either the top or the bottom byte; for example, max 255 at shifts 16, 8 and 0 gives
        // mask 0x00ffffff, top byte empty, so 3.
        readBytes = (config.depth <= 24 && 32 == config.bitsPerPixel &&
                ((0L == (allPlanesMask & 0xff000000L)) || (0L == (allPlanesMask & 0x000000ffL)))) ?
                3 : bytesPerPixel;
        // Three only for exactly depth 24 at 32 bits per pixel; otherwise the full pixel size.
        writeBytes = (24 == config.depth && 32 == config.bitsPerPixel) ?
                3 : bytesPerPixel;

        // writeBytes never exceeds bytesPerPixel, so stream reads of writeBytes always fit this
        // buffer.
        buffer = new byte[bytesPerPixel];

        if (0 == config.bigEndian) {
            readShift = 0;
            writeShift = 0;
            shiftStep = 8;
        } else {
            // Big-endian puts the first byte highest, so for 32 bits the shifts run 24, 16, 8, 0;
            // little-endian runs 0, 8, 16, 24.
            readShift = config.bitsPerPixel - 8;
            writeShift = Math.max(0, config.depth - 8);
            shiftStep = -8;
        }

        // Fast path only for 4-byte pixels written as 3 bytes with 8-bit channels.
        is32BitRgb = (4 == bytesPerPixel && 3 == writeBytes
                && 0xff == redMax && 0xff == greenMax && 0xff == blueMax);
    }

    /**
     * Convenience function to read a pixel value from a byte array.
     */
    private int readPixel(byte[] bytes, int offset) {
        int readShift = this.readShift;
        int shiftStep = this.shiftStep;
        // Byte i lands at readShift + i * shiftStep, over all bytesPerPixel bytes; bytes 10 20 30
        // 00 give 0x00302010 little-endian and 0x10203000 big-endian at 32 bits.
        int pixel = (bytes[offset] & 0xff) << readShift;
        for (int i = 1; i < bytesPerPixel; i++) {
            pixel |= ((bytes[i + offset] & 0xff) << (readShift + shiftStep * i));
        }
        return pixel;
    }

    /**
     * Convenience function to read a raw pixel value from a byte array, with a fast path for 32-bit RGB.
     */
    private int readRawPixel(byte[] bytes, int offset) {
        if (is32BitRgb) {
            // Takes the first three bytes as the high, middle and low byte, ignoring the fourth
            // byte and the byte-order setting.
            return ((bytes[offset] & 0xff) << 16) | ((bytes[offset + 1] & 0xff) << 8) | (bytes[offset + 2] & 0xff);
        } else {
            return readPixel(bytes, offset);
        }
    }

    /**
     * Convenience function to convert the pixel value from the server to one suitable for a bitmap.
     */
    protected int toArgb(int a) {
        // Each channel is masked, then scaled as value * 255 / max: with max 31, 31 gives 255 and
        // 16 gives 131. The top byte stays zero, so no alpha is set.
        return ((((a >> redShift) & redMax) * 255 / redMax) << 16) |
                ((((a >> greenShift) & greenMax) * 255 / greenMax) << 8) |
                (((a >> blueShift) & blueMax) * 255 / blueMax);
    }

    /**
     * Read a pixel value from a byte array and write its red, green and blue components into the buffer.
     */
    public void writePixel(byte[] buffer, byte[] bytes, int offset) {
        int pixel = readRawPixel(bytes, offset);
        // Channels are masked but not rescaled and land in buffer[0..2] as red, green, blue, so
        // the caller's array needs at least three entries.
        buffer[0] = (byte) ((pixel >> redShift) & redMax);
        buffer[1] = (byte) ((pixel >> greenShift) & greenMax);
        buffer[2] = (byte) ((pixel >> blueShift) & blueMax);
    }

    public int readColor(byte[] bytes, int offset) {
        return toArgb(readRawPixel(bytes, offset));
    }

    protected int readColorFromStream(RfbConnection input) throws Exception {
        // Passes the per-instance buffer and writeBytes to readFully and decodes the returned
        // array from offset 0.
        byte[] bytes = input.readFully(buffer, 0, writeBytes);
        return readColor(bytes, 0);
    }

}
