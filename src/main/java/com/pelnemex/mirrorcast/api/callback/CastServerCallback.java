package com.pelnemex.mirrorcast.api.callback;

/**
 * State of the embedded web server.
 */
public interface CastServerCallback {
    void onServerOpen();

    void onServerClose();

    void onServerError(Exception e);
}
