/*
 * Contract between the VNC connection code and its owner: the owner receives connection success or
 * an error code, PPT start and end, screen count and stream link details, and supplies the bitmap
 * decoder.
 */
package com.pelnemex.vnc.procotol;

import com.pelnemex.vnc.decode.VNCBitmapDecoder;

public interface VNCConnectCallback {
    void setModes();

    void syncScroll();//rfb sync

    void writeFullUpdateRequest(boolean incremental);

    void linkRTSP(String wsurl, int rfbScreenWidth, int rfbScreenHeight, int left, int top);

    void initBitmapData(final int bytesPixel, final int update_pixel);

    void connect_suc();

    void connect_fail(int errorCode);
    void pptStart();

    void pptEnd();

    void screenCount(int screenCount);

    VNCBitmapDecoder initBitmapDecoder();

    void doneWaiting();
}
