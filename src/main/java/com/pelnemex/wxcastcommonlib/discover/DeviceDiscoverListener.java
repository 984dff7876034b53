package com.pelnemex.wxcastcommonlib.discover;

/**
 * Events of DeviceDiscoverSocketServer: a peer's device JSON arrived or went, the server opened,
 * closed or failed.
 */
public interface DeviceDiscoverListener {
    void onDeviceFound(String ip, String data);

    void onDeviceLost(String ip, String data);

    void onOpen();

    void onClose();

    void onError(Exception e);
}
