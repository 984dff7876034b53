package com.pelnemex.airplay.advanced.api.callback;

/**
 * The result of starting the receiver SDK and its licence check.
 */
public interface WxAirplayInitCallback {
    void onSuccess();

    void onFail(int code, String message);
}
