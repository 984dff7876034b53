package com.pelnemex.airplayreceiver.api.callback;

/**
 * A sender's mirrored video: size at start, each H.264 buffer, and the end.
 */
public interface VideoChannelCallback {
    void videoInit(int width, int height, String ip);

    void videoWriteByteBuffer(byte[] bytes, String ip);

    void videoQuit(String ip);
}
