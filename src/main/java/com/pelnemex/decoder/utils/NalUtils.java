package com.pelnemex.decoder.utils;

public abstract class NalUtils {

    public static int getNalType(byte[] data) {
        // the NAL header sits right after a 4-byte start code
        if (data == null || data.length < 5) {
            return -1;
        }
        byte hType = data[4];
        // Low five bits are the NAL unit type; types other than 7 and 5 all return 1.
        int type = hType & 0x1f;
        if (type == 7) {
            return 7;
        } else if (type == 5) {
            return 5;
        } else {
            return 1;
        }
    }
}
