package com.pelnemex.decoder.video;

/**
 * Tells whether an Annex B H.264 access unit holds a key frame: any of its NAL units is an IDR
 * slice (type 5) or a sequence parameter set (type 7, which the sender puts before each IDR).
 */
public final class CheckIFrame {

    private CheckIFrame() {
    }

    public static boolean isIFrame(byte[] data) {
        if (data == null) {
            return false;
        }
        for (int i = 0; i + 3 < data.length; i++) {
            if (data[i] == 0 && data[i + 1] == 0 && data[i + 2] == 1) {
                int type = data[i + 3] & 0x1f;
                if (type == 5 || type == 7) {
                    return true;
                }
                i += 2;
            }
        }
        return false;
    }
}
