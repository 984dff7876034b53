package com.pelnemex.decoder.callback;

/**
 * Told by a video decoder when rendering fails or the stream's size changes.
 */
public interface AirplayDecoderCallback {
    void onRenderError();

    void resetFormat(int width, int height);
}
