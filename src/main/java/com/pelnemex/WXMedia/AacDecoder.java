/*
 * Declares native entry points loaded from the AacDecoder library; Open returns a long handle that
 * GetChannel, GetSampleRate, Decode and Close take as their first argument.
 */
package com.pelnemex.WXMedia;

public class AacDecoder {

	public static native long GetChannel(long nativeAacContext);

	public static native long GetSampleRate(long nativeAacContext);

	public static native long Open(byte[] specific, int len);

	public static native void Close(long nativeAacContext);

	public static native void Decode(long nativeAacContext, byte[] aacBuf,
			int aacLen, byte[] pcmBuf);

	// open so
	static {
		System.loadLibrary("AacDecoder");
	}
}
