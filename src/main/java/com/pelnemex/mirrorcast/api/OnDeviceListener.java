package com.pelnemex.mirrorcast.api;

/**
 * Receivers coming and going: up/down on the channel, connect/disconnect of a mirror or camera
 * cast (reason 1 closed by the receiver, 0 normal close, -1 other).
 */
public interface OnDeviceListener {
    void onDeviceUp(String name, String ip, int type);

    void onDeviceDown(String name, String ip, int type);

    void onAllDeviceDisconnect();

    void onDeviceConnect(String name, String ip, int type);

    void onDeviceDisconnect(String name, String ip, int type, int reason);
}
