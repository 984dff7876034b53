/*
 * Declares the callbacks a connection reports to its host through: frame bitmap size and decoder
 * setup, an RTSP link with four ports, screen count, update requests, presentation start and end,
 * and success or failure with an error code.
 */
package com.pelnemex.mirrorreceiver.vnc.procotol;

import com.pelnemex.mirrorreceiver.vnc.decode.BitmapDecoder;

public interface ConnectionCallback {
    void initBitmapData(int width, int height);

    BitmapDecoder initBitmapDecoder();

    void setModes();

    void linkRTSP(String url, int udpPort, int tsPort, int rawPort, int rtpPort);

    void doneWaiting();

    void syncScroll();

    void screenCount(int count);

    void writeFullUpdateRequest(boolean incremental);

    void pptStart();

    void pptEnd();

    void connect_fail(int errorCode);

    void connect_suc();
}
