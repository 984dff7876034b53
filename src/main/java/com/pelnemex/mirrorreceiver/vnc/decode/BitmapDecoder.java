package com.pelnemex.mirrorreceiver.vnc.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pelnemex.mirrorreceiver.vnc.draw.AbstractDrawer;
import com.pelnemex.mirrorreceiver.vnc.draw.BitmapDrawer;
import com.pelnemex.mirrorreceiver.vnc.draw.PixelFormat;
import com.pelnemex.mirrorreceiver.vnc.procotol.RfbConnection;

import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Decodes the rectangles of a framebuffer update (Raw, CopyRect, RRE, CoRRE, Hextile, Zlib, ZRLE,
 * Tight) from the connection into the drawer's pixels, then tells the listener a region is ready.
 */
public class BitmapDecoder {

    public interface DecoderListener {
        void decoderOver();
    }

    private final AbstractDrawer drawer;
    private final DecoderListener listener;
    private RfbConnection rfb;
    private int[] colorMap;
    private int bytesPerPixel;

    private Inflater zlibInflater = new Inflater();
    private Inflater zrleInflater = new Inflater();
    private final Inflater[] tightInflaters = new Inflater[4];
    private byte[] zlibBuffer = new byte[0];

    public BitmapDecoder(AbstractDrawer drawer, DecoderListener listener) {
        this.drawer = drawer;
        this.listener = listener;
    }

    /**
     * Takes the pixel format agreed with the server; colorMap is the palette of 8-bit formats.
     */
    public void init(RfbConnection rfb, int[] colorMap, int bitsPerPixel) {
        this.rfb = rfb;
        this.colorMap = colorMap;
        this.bytesPerPixel = bitsPerPixel / 8;
        if (drawer == null) {
            return;
        }
        DecodeConfig config = new DecodeConfig();
        config.bitsPerPixel = bitsPerPixel;
        config.depth = rfb.depth;
        config.bigEndian = rfb.bigEndian ? 1 : 0;
        config.redMax = (short) rfb.redMax;
        config.greenMax = (short) rfb.greenMax;
        config.blueMax = (short) rfb.blueMax;
        config.redShift = (byte) rfb.redShift;
        config.greenShift = (byte) rfb.greenShift;
        config.blueShift = (byte) rfb.blueShift;
        drawer.setPixelFormat(config);
        if (drawer instanceof BitmapDrawer) {
            ((BitmapDrawer) drawer).setConnection(rfb);
        }
    }

    // ------------------------------------------------------------ pixels

    /** A full pixel (bitsPerPixel wide) as 0xRRGGBB. */
    private int toColor(byte[] b, int off) {
        if (bytesPerPixel == 1) {
            int index = b[off] & 0xff;
            return colorMap != null && index < colorMap.length ? colorMap[index] : index;
        }
        int pixel = 0;
        if (rfb.bigEndian) {
            for (int i = 0; i < bytesPerPixel; i++) {
                pixel = (pixel << 8) | (b[off + i] & 0xff);
            }
        } else {
            for (int i = bytesPerPixel - 1; i >= 0; i--) {
                pixel = (pixel << 8) | (b[off + i] & 0xff);
            }
        }
        int r = ((pixel >> rfb.redShift) & rfb.redMax) * 255 / Math.max(rfb.redMax, 1);
        int g = ((pixel >> rfb.greenShift) & rfb.greenMax) * 255 / Math.max(rfb.greenMax, 1);
        int bl = ((pixel >> rfb.blueShift) & rfb.blueMax) * 255 / Math.max(rfb.blueMax, 1);
        return (r << 16) | (g << 8) | bl;
    }

    private int readColor() throws IOException {
        byte[] b = new byte[bytesPerPixel];
        rfb.readFully(b, 0, bytesPerPixel);
        return toColor(b, 0);
    }

    /** Compact pixel size of ZRLE and Tight (3 for depth 24 in 32 bits). */
    private int compactSize() {
        return drawer.getPixelFormat().writeBytes;
    }

    private int compactColor(byte[] b, int off) {
        if (compactSize() == bytesPerPixel) {
            return toColor(b, off);
        }
        return drawer.getPixelFormat().readColor(b, off);
    }

    private void putRow(byte[] row, int x, int y, int w) {
        int[] pixels = drawer.pixels;
        int base = y * drawer.width2 + x;
        for (int i = 0; i < w; i++) {
            pixels[base + i] = toColor(row, i * bytesPerPixel);
        }
    }

    private boolean inside(int x, int y, int w, int h) {
        return drawer != null && x >= 0 && y >= 0 && x + w <= drawer.width2 && y + h <= drawer.height2;
    }

    private void done(int x, int y, int w, int h) {
        if (drawer != null) {
            drawer.drawRegion(x, y, w, h, null);
        }
        if (listener != null) {
            listener.decoderOver();
        }
    }

    // ------------------------------------------------------------ encodings

    public void handleRaw(int x, int y, int w, int h) throws IOException {
        byte[] row = new byte[w * bytesPerPixel];
        boolean ok = inside(x, y, w, h);
        for (int j = 0; j < h; j++) {
            rfb.readFully(row, 0, row.length);
            if (ok) {
                putRow(row, x, y + j, w);
            }
        }
        done(x, y, w, h);
    }

    public void handleCopyRect(int x, int y, int w, int h) throws IOException {
        int srcX = rfb.readU16();
        int srcY = rfb.readU16();
        if (inside(x, y, w, h) && inside(srcX, srcY, w, h)) {
            int[] pixels = drawer.pixels;
            int stride = drawer.width2;
            if (srcY < y) {
                for (int j = h - 1; j >= 0; j--) {
                    System.arraycopy(pixels, (srcY + j) * stride + srcX, pixels, (y + j) * stride + x, w);
                }
            } else {
                for (int j = 0; j < h; j++) {
                    System.arraycopy(pixels, (srcY + j) * stride + srcX, pixels, (y + j) * stride + x, w);
                }
            }
            drawer.copyRect(x, y, w, h);
        }
        done(x, y, w, h);
    }

    public void handleRRE(int x, int y, int w, int h) throws IOException {
        int count = rfb.readU32();
        int bg = readColor();
        fill(bg, x, y, w, h);
        for (int i = 0; i < count; i++) {
            int color = readColor();
            int sx = rfb.readU16();
            int sy = rfb.readU16();
            int sw = rfb.readU16();
            int sh = rfb.readU16();
            fill(color, x + sx, y + sy, sw, sh);
        }
        done(x, y, w, h);
    }

    public void handleCoRRE(int x, int y, int w, int h) throws IOException {
        int count = rfb.readU32();
        int bg = readColor();
        fill(bg, x, y, w, h);
        for (int i = 0; i < count; i++) {
            int color = readColor();
            int sx = rfb.readU8();
            int sy = rfb.readU8();
            int sw = rfb.readU8();
            int sh = rfb.readU8();
            fill(color, x + sx, y + sy, sw, sh);
        }
        done(x, y, w, h);
    }

    private void fill(int color, int x, int y, int w, int h) {
        if (drawer != null) {
            drawer.fillRect(color, x, y, w, h);
        }
    }

    public void handleHextile(int x, int y, int w, int h) throws IOException {
        int bg = 0;
        int fg = 0;
        for (int ty = y; ty < y + h; ty += 16) {
            int th = Math.min(16, y + h - ty);
            for (int tx = x; tx < x + w; tx += 16) {
                int tw = Math.min(16, x + w - tx);
                int sub = rfb.readU8();
                if ((sub & 1) != 0) { // raw tile
                    byte[] row = new byte[tw * bytesPerPixel];
                    boolean ok = inside(tx, ty, tw, th);
                    for (int j = 0; j < th; j++) {
                        rfb.readFully(row, 0, row.length);
                        if (ok) {
                            putRow(row, tx, ty + j, tw);
                        }
                    }
                    continue;
                }
                if ((sub & 2) != 0) {
                    bg = readColor();
                }
                fill(bg, tx, ty, tw, th);
                if ((sub & 4) != 0) {
                    fg = readColor();
                }
                if ((sub & 8) != 0) {
                    int n = rfb.readU8();
                    boolean coloured = (sub & 16) != 0;
                    for (int i = 0; i < n; i++) {
                        int color = coloured ? readColor() : fg;
                        int xy = rfb.readU8();
                        int wh = rfb.readU8();
                        fill(color, tx + (xy >> 4), ty + (xy & 0xf), (wh >> 4) + 1, (wh & 0xf) + 1);
                    }
                }
            }
        }
        done(x, y, w, h);
    }

    public void handleZlib(int x, int y, int w, int h) throws IOException {
        byte[] data = inflate(zlibInflater, w * h * bytesPerPixel);
        if (inside(x, y, w, h)) {
            byte[] row = new byte[w * bytesPerPixel];
            for (int j = 0; j < h; j++) {
                System.arraycopy(data, j * row.length, row, 0, row.length);
                putRow(row, x, y + j, w);
            }
        }
        done(x, y, w, h);
    }

    /** Reads a 4-byte length and that much zlib data, and inflates exactly size bytes. */
    private byte[] inflate(Inflater inflater, int size) throws IOException {
        int len = rfb.readU32();
        return inflateBytes(inflater, len, size);
    }

    private byte[] inflateBytes(Inflater inflater, int len, int size) throws IOException {
        if (zlibBuffer.length < len) {
            zlibBuffer = new byte[len];
        }
        rfb.readFully(zlibBuffer, 0, len);
        inflater.setInput(zlibBuffer, 0, len);
        byte[] out = new byte[size];
        try {
            int done = 0;
            while (done < size) {
                int n = inflater.inflate(out, done, size - done);
                if (n == 0 && (inflater.needsInput() || inflater.finished())) {
                    break;
                }
                done += n;
            }
            if (done < size) {
                throw new IOException("zlib data ended after " + done + " of " + size + " bytes");
            }
        } catch (DataFormatException e) {
            throw new IOException(e);
        }
        return out;
    }

    public void handleZRLE(int x, int y, int w, int h) throws IOException {
        int len = rfb.readU32();
        if (zlibBuffer.length < len) {
            zlibBuffer = new byte[len];
        }
        rfb.readFully(zlibBuffer, 0, len);
        zrleInflater.setInput(zlibBuffer, 0, len);
        ZrleReader in = new ZrleReader(zrleInflater);
        int cs = compactSize();
        byte[] px = new byte[cs];
        int[] palette = new int[128];
        for (int ty = y; ty < y + h; ty += 64) {
            int th = Math.min(64, y + h - ty);
            for (int tx = x; tx < x + w; tx += 64) {
                int tw = Math.min(64, x + w - tx);
                boolean ok = inside(tx, ty, tw, th);
                int mode = in.u8();
                boolean rle = (mode & 128) != 0;
                int paletteSize = mode & 127;
                for (int i = 0; i < paletteSize; i++) {
                    in.read(px);
                    palette[i] = compactColor(px, 0);
                }
                if (mode == 0) {
                    byte[] raw = new byte[tw * th * cs];
                    in.read(raw);
                    if (ok) {
                        drawer.decodePixels(raw, 0, tx, ty, tw, th);
                    }
                } else if (mode == 1) {
                    fill(palette[0], tx, ty, tw, th);
                } else if (!rle) {
                    int bits = paletteSize == 2 ? 1 : paletteSize <= 4 ? 2 : 4;
                    for (int j = 0; j < th; j++) {
                        int b = 0;
                        int left = 0;
                        for (int i = 0; i < tw; i++) {
                            if (left == 0) {
                                b = in.u8();
                                left = 8;
                            }
                            left -= bits;
                            int index = (b >> left) & ((1 << bits) - 1);
                            if (ok) {
                                drawer.pixels[(ty + j) * drawer.width2 + tx + i] = palette[index];
                            }
                        }
                    }
                } else {
                    int i = 0;
                    int total = tw * th;
                    while (i < total) {
                        int color;
                        if (paletteSize == 0) {
                            in.read(px);
                            color = compactColor(px, 0);
                        } else {
                            int index = in.u8();
                            color = palette[index & 127];
                            if ((index & 128) == 0) {
                                setTilePixel(ok, tx, ty, tw, i++, color);
                                continue;
                            }
                        }
                        int run = 1;
                        int b;
                        do {
                            b = in.u8();
                            run += b;
                        } while (b == 255);
                        for (int k = 0; k < run && i < total; k++) {
                            setTilePixel(ok, tx, ty, tw, i++, color);
                        }
                    }
                }
            }
        }
        done(x, y, w, h);
    }

    private void setTilePixel(boolean ok, int tx, int ty, int tw, int i, int color) {
        if (ok) {
            drawer.pixels[(ty + i / tw) * drawer.width2 + tx + i % tw] = color;
        }
    }

    /** Reads bytes out of the ZRLE zlib stream. */
    private static final class ZrleReader {
        private final Inflater inflater;
        private final byte[] one = new byte[1];

        ZrleReader(Inflater inflater) {
            this.inflater = inflater;
        }

        int u8() throws IOException {
            read(one);
            return one[0] & 0xff;
        }

        void read(byte[] out) throws IOException {
            int done = 0;
            try {
                while (done < out.length) {
                    int n = inflater.inflate(out, done, out.length - done);
                    if (n == 0 && (inflater.needsInput() || inflater.finished())) {
                        throw new IOException("ZRLE data ended early");
                    }
                    done += n;
                }
            } catch (DataFormatException e) {
                throw new IOException(e);
            }
        }
    }

    /**
     * Tight: fill, JPEG, or zlib-compressed data with the copy, palette or gradient filter. first
     * and last mark the first and last rectangle of an update: the streams named in the control
     * byte are reset whenever asked, and the region is drawn once the last one is in.
     */
    public void handleTight(int x, int y, int w, int h, boolean first, boolean last) throws IOException {
        int control = rfb.readU8();
        for (int i = 0; i < 4; i++) {
            if ((control & (1 << i)) != 0 && tightInflaters[i] != null) {
                tightInflaters[i].reset();
            }
        }
        int type = control >> 4;
        int cs = compactSize();
        byte[] px = new byte[cs];
        if (type == 8) { // fill
            rfb.readFully(px, 0, cs);
            fill(compactColor(px, 0), x, y, w, h);
        } else if (type == 9) { // JPEG
            int len = readCompactLength();
            byte[] jpeg = new byte[len];
            rfb.readFully(jpeg, 0, len);
            Bitmap bmp = BitmapFactory.decodeByteArray(jpeg, 0, len);
            if (bmp != null && inside(x, y, w, h)) {
                int[] row = new int[w];
                for (int j = 0; j < Math.min(h, bmp.getHeight()); j++) {
                    bmp.getPixels(row, 0, w, 0, j, Math.min(w, bmp.getWidth()), 1);
                    for (int i = 0; i < w; i++) {
                        drawer.pixels[(y + j) * drawer.width2 + x + i] = row[i] & 0xffffff;
                    }
                }
                bmp.recycle();
            }
        } else if (type <= 7) { // basic
            int stream = type & 3;
            int filter = (type & 4) != 0 ? rfb.readU8() : 0;
            int[] palette = null;
            int rowBytes;
            if (filter == 1) {
                int n = rfb.readU8() + 1;
                palette = new int[n];
                for (int i = 0; i < n; i++) {
                    rfb.readFully(px, 0, cs);
                    palette[i] = compactColor(px, 0);
                }
                rowBytes = n == 2 ? (w + 7) / 8 : w;
            } else {
                rowBytes = w * cs;
            }
            int size = rowBytes * h;
            byte[] data;
            if (size < 12) {
                data = new byte[size];
                rfb.readFully(data, 0, size);
            } else {
                if (tightInflaters[stream] == null) {
                    tightInflaters[stream] = new Inflater();
                }
                int len = readCompactLength();
                data = inflateBytes(tightInflaters[stream], len, size);
            }
            if (inside(x, y, w, h)) {
                if (filter == 1) {
                    drawer.decodePaletteRect(data, new Rectangle(x, y, w, h), palette, palette.length);
                } else if (filter == 2) {
                    gradient(data, x, y, w, h, cs);
                } else {
                    drawer.decodePixels(data, 0, x, y, w, h);
                }
            }
        } else {
            throw new IOException("Unknown Tight compression type " + type);
        }
        done(x, y, w, h);
    }

    private int readCompactLength() throws IOException {
        int b = rfb.readU8();
        int len = b & 0x7f;
        if ((b & 0x80) != 0) {
            b = rfb.readU8();
            len |= (b & 0x7f) << 7;
            if ((b & 0x80) != 0) {
                len |= rfb.readU8() << 14;
            }
        }
        return len;
    }

    /** The gradient filter predicts each channel from its left, upper and upper-left neighbours. */
    private void gradient(byte[] data, int x, int y, int w, int h, int cs) {
        PixelFormat format = drawer.getPixelFormat();
        int[] prev = new int[w * 3];
        int[] cur = new int[w * 3];
        int[] max = {format.redMax, format.greenMax, format.blueMax};
        byte[] px = new byte[3];
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                format.writePixel(px, data, (j * w + i) * cs);
                for (int c = 0; c < 3; c++) {
                    int left = i > 0 ? cur[(i - 1) * 3 + c] : 0;
                    int up = prev[i * 3 + c];
                    int upLeft = i > 0 ? prev[(i - 1) * 3 + c] : 0;
                    int predicted = Math.max(0, Math.min(max[c], left + up - upLeft));
                    cur[i * 3 + c] = (predicted + (px[c] & 0xff)) & max[c];
                }
                int r = cur[i * 3] * 255 / Math.max(max[0], 1);
                int g = cur[i * 3 + 1] * 255 / Math.max(max[1], 1);
                int b = cur[i * 3 + 2] * 255 / Math.max(max[2], 1);
                drawer.pixels[(y + j) * drawer.width2 + x + i] = (r << 16) | (g << 8) | b;
            }
            int[] t = prev;
            prev = cur;
            cur = t;
        }
    }
}
