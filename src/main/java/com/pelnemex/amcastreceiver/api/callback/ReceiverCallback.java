/*
 * Declares per-host stream events: start, stop, close with an error code and message, resolution
 * change, one video frame's bytes, and a custom text message.
 */
package com.pelnemex.amcastreceiver.api.callback;

public interface ReceiverCallback {

    void onStreamStart(String host);
    void onStreamStop(String host);
    void onStreamClosed(String host, int errorCode, String message);
    void onResolutionChanged(String host, int width, int height, int encodeType);
    void onVideoFrame(byte[] data, String host);
    void onReceiveCustomMsg(String host, String message);
}
