package com.pelnemex.decoder.video;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The decoders find a 4-byte Annex B start code at any offset of the stream buffer.
 */
public class StartCodeTest {

    @Test
    public void fourByteStartCodeIsFoundAtAnOffset() {
        byte[] stream = {9, 9, 0, 0, 0, 1, 0x65, 0, 0, 0, 7};
        assertTrue(AirplayDecoder.checkHead(stream, 2));
        assertFalse(AirplayDecoder.checkHead(stream, 7));
        assertTrue(AirplayDecoderLowVersion.checkHead(stream, 2));
    }
}
