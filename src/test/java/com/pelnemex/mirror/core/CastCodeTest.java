package com.pelnemex.mirror.core;

import static org.junit.Assert.assertEquals;

import com.pelnemex.mirror.util.QrCodeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cast code shown for this phone is its IP in hex: the last two bytes on a 192.168 network. */
@RunWith(RobolectricTestRunner.class)
public class CastCodeTest {

    @Test
    public void ipBecomesTheCastCode() {
        assertEquals("0A2B", QrCodeUtil.encodeIpToHex("192.168.10.43"));
        assertEquals("0A00020F", QrCodeUtil.encodeIpToHex("10.0.2.15"));
        assertEquals("", QrCodeUtil.encodeIpToHex("not an ip"));
    }
}
