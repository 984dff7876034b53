package com.pelnemex.mirrorcast.api.callback;

/**
 * Result of MirrorCastSender.init: activated, or the licence server's failure code and message.
 */
public interface WxAMCastSenderInitCallback {
    void onSuccess();

    void onFail(int code, String msg);
}
