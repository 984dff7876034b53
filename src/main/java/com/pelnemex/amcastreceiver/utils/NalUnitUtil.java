/*
 * Reads the NAL unit type from the header byte after a leading 3- or 4-byte start code, or from
 * the first byte when neither is present; null input or input shorter than four bytes returns -1.
 */
package com.pelnemex.amcastreceiver.utils;

public abstract class NalUnitUtil {

    public static int getNalUnitType(byte[] data, boolean isHEVC) {
        if (data == null || data.length < 4) {
            return -1;
        }

        int zeros = 0;
        if (data[0] == 0 && data[1] == 0 && data[2] == 1) {
            zeros = 3;
        } else if (data[0] == 0 && data[1] == 0 && data[2] == 0 && data[3] == 1) {
            zeros = 4;
        }

        if (zeros >= data.length) {
            return -1;
        }

        if (isHEVC) {
            // hevc: nal_unit_type = (nal_header_1byte & 0x7E) >> 1;
            return (data[zeros] & 0x7F) >> 1;
        } else {
            // H.264 keeps the type in the low five bits: header byte 0x65 gives 5.
            return data[zeros] & 0x1F;
        }
    }
}
