package com.pelnemex.mirrorcast.api.callback;

/**
 * Result of startMirror for one receiver IP.
 */
public interface CastCallback {
    void onSuccess();

    void onFail(String msg);
}
