package com.pelnemex.mirrorreceiver.vnc.draw;

import com.pelnemex.mirrorreceiver.vnc.procotol.RfbConnection;

import java.io.IOException;

/**
 * The colour depth asked of the PC. C24bit is true colour, 8 bits a channel in 32-bit big-endian
 * pixels, so compact pixels arrive as R, G, B.
 */
public enum ColorModel {
    C24bit("C24bit", 32, 24, 255, 16, 8, 0);

    private final String value;
    private final int bitsPerPixel;
    private final int depth;
    private final int channelMax;
    private final int redShift;
    private final int greenShift;
    private final int blueShift;

    ColorModel(String value, int bitsPerPixel, int depth, int channelMax, int redShift, int greenShift, int blueShift) {
        this.value = value;
        this.bitsPerPixel = bitsPerPixel;
        this.depth = depth;
        this.channelMax = channelMax;
        this.redShift = redShift;
        this.greenShift = greenShift;
        this.blueShift = blueShift;
    }

    public String getValue() {
        return value;
    }

    public int getBitsPerPixel() {
        return bitsPerPixel;
    }

    /**
     * True colour needs no palette.
     */
    public int[] getColorPalette() {
        return null;
    }

    public void setPixelFormat(RfbConnection rfb) throws IOException {
        rfb.writeSetPixelFormat(bitsPerPixel, depth, true, true, channelMax, channelMax, channelMax, redShift, greenShift, blueShift);
    }
}
