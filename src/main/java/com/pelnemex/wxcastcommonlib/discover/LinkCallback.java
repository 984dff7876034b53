package com.pelnemex.wxcastcommonlib.discover;

/**
 * Result of DeviceDiscoverSocketClient: the peer's reply, or the failure.
 */
public interface LinkCallback {
    void linkSuccess(String data);

    void linkFail(Exception e);
}
