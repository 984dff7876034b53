/*
 * Binds static native methods from the AacDecoder library, which is loaded when the class
 * initializes; Open returns a long handle that the other four methods take as their first
 * argument.
 */
package com.pelnemex.WXMeida;

public class AacDecoder {
    static {
        System.loadLibrary("AacDecoder");
    }

    public static native long Open(byte[] csd, int size);

    public static native void Close(long AacDecoder);

    public static native int Decode(long AacDecoder, byte[] tbytes,
                                        int size, byte[] outBuf);

    public static native long GetSampleRate(long AacDecoder);

    public static native long GetChannel(long AacDecoder);
}
