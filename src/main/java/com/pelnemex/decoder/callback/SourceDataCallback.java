package com.pelnemex.decoder.callback;

/**
 * Gets each decoded frame's bytes, or the decoder's failure.
 */
public interface SourceDataCallback {
    void onSourceData(byte[] data);

    void onError();
}
