package com.pelnemex.mirrorreceiver.vnc;

import static org.junit.Assert.assertEquals;

import com.pelnemex.mirrorreceiver.vnc.bean.VncConnectionBean;
import com.pelnemex.mirrorreceiver.vnc.decode.BitmapDecoder;
import com.pelnemex.mirrorreceiver.vnc.draw.AbstractDrawer;
import com.pelnemex.mirrorreceiver.vnc.procotol.RfbConnection;
import com.pelnemex.mirrorreceiver.vnc.view.VncCanvas2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The PC screen's rectangle decoding: Hextile tiles (background kept from the tile before, sub-
 * rectangle sizes stored minus one, raw tiles, coloured sub-rectangles), RRE and an overlapping
 * CopyRect, read from a PC peer in this test in 32-bit little-endian true colour.
 */
@RunWith(RobolectricTestRunner.class)
public class RfbDecodeTest {

    private static final int BLUE = 0x0000FF, RED = 0xFF0000, GREEN = 0x00FF00, WHITE = 0xFFFFFF;

    private static void pixel(DataOutputStream out, int rgb) throws IOException {
        out.write(new byte[]{(byte) rgb, (byte) (rgb >> 8), (byte) (rgb >> 16), 0});
    }

    @Test
    public void hextileRreAndCopyRectDrawWhatThePcSent() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Hextile 20x18 at 0,0: four tiles 16x16, 4x16, 16x2, 4x2
        out.writeByte(2 | 4 | 8);                    // background, foreground, sub-rectangles
        pixel(out, BLUE);
        pixel(out, RED);
        out.writeByte(1);
        out.writeByte((2 << 4) | 3);                 // at 2,3
        out.writeByte((1 << 4) | 0);                 // 2 wide, 1 high
        out.writeByte(0);                            // keeps the blue background
        out.writeByte(1);                            // raw
        for (int i = 0; i < 16 * 2; i++) {
            pixel(out, GREEN);
        }
        out.writeByte(8 | 16);                       // coloured sub-rectangles, background kept
        out.writeByte(1);
        pixel(out, WHITE);
        out.writeByte((1 << 4) | 1);
        out.writeByte(0);                            // 1x1
        // RRE 10x10 at 20,0: green with one red 3x1 at 1,2
        out.writeInt(1);
        pixel(out, GREEN);
        pixel(out, RED);
        out.writeShort(1);
        out.writeShort(2);
        out.writeShort(3);
        out.writeShort(1);
        // CopyRect 3x2 at 2,4 from 2,3 (overlapping, one row down)
        out.writeShort(2);
        out.writeShort(3);
        out.flush();

        try (ServerSocket pcSocket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread pc = new Thread(() -> {
                try (Socket s = pcSocket.accept()) {
                    s.getOutputStream().write(bytes.toByteArray());
                    s.getOutputStream().flush();
                    while (s.getInputStream().read() >= 0) {
                        // until the phone closes
                    }
                } catch (IOException ignored) {
                }
            });
            pc.setDaemon(true);
            pc.start();

            RfbConnection rfb = new RfbConnection("127.0.0.1", pcSocket.getLocalPort());
            rfb.depth = 24;
            rfb.redMax = rfb.greenMax = rfb.blueMax = 255;
            rfb.redShift = 16;
            rfb.greenShift = 8;
            rfb.blueShift = 0;
            VncCanvas2 canvas = new VncCanvas2(RuntimeEnvironment.getApplication(), null);
            VncConnectionBean bean = new VncConnectionBean();
            bean.zoomLevel = 1080;
            bean.encodingType = 1920;
            canvas.setup(bean, 40, 40);
            BitmapDecoder decoder = canvas.createDecoder();
            decoder.init(rfb, null, 32);

            decoder.handleHextile(0, 0, 20, 18);
            decoder.handleRRE(20, 0, 10, 10);
            decoder.handleCopyRect(2, 4, 3, 2);
            rfb.close();

            AbstractDrawer d = canvas.frameDrawer;
            assertEquals(BLUE, d.getPixel(0, 0));
            assertEquals(RED, d.getPixel(3, 3));
            assertEquals(BLUE, d.getPixel(4, 3));
            assertEquals("background carries into the next tile", BLUE, d.getPixel(17, 5));
            assertEquals(GREEN, d.getPixel(5, 17));
            assertEquals(WHITE, d.getPixel(17, 17));
            assertEquals(BLUE, d.getPixel(16, 16));
            assertEquals(GREEN, d.getPixel(20, 0));
            assertEquals(RED, d.getPixel(23, 2));
            assertEquals(GREEN, d.getPixel(24, 2));
            assertEquals("copied row", RED, d.getPixel(3, 4));
            assertEquals("the row below is copied from before it was overwritten", BLUE, d.getPixel(3, 5));
        }
    }
}
