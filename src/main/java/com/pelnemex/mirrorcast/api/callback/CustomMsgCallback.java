package com.pelnemex.mirrorcast.api.callback;

/**
 * A custom message from a receiver.
 */
public interface CustomMsgCallback {
    void onReceiveCustomMsg(String ip, String msg);
}
