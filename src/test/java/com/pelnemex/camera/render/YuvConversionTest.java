package com.pelnemex.camera.render;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The camera preview turns NV21 frames into RGBA before drawing them.
 */
public class YuvConversionTest {

    @Test
    public void nv21WhiteAndBlackBecomeOpaqueRgba() {
        // 2x2 frame: Y = white, black, white, black; one neutral chroma pair
        byte[] nv21 = {(byte) 235, 16, (byte) 235, 16, (byte) 128, (byte) 128};
        byte[] rgba = new byte[16];
        YuvImageConversionKtKt.convertYuvToRgba(rgba, nv21, 2, 2);
        assertEquals(254, rgba[0] & 0xFF);
        assertEquals(254, rgba[2] & 0xFF);
        assertEquals(255, rgba[3] & 0xFF);
        assertEquals(0, rgba[4] & 0xFF);
        assertEquals(255, rgba[7] & 0xFF);
    }
}
