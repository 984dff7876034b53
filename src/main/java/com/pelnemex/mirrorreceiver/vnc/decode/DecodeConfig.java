package com.pelnemex.mirrorreceiver.vnc.decode;

/**
 * The pixel format the decoder and the frame buffer agree on: shifts and maxima of the three
 * channels, bits per pixel, depth and byte order (0 little endian).
 */
public class DecodeConfig {
    public byte redShift;
    public byte greenShift;
    public byte blueShift;
    public short redMax;
    public short greenMax;
    public short blueMax;
    public int bitsPerPixel;
    public int depth;
    public int bigEndian;
}
