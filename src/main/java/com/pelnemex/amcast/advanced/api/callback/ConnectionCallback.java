package com.pelnemex.amcast.advanced.api.callback;

/**
 * 连接回调
 */
public interface ConnectionCallback {

    /**
     * 连接成功
     */
    void onConnected();

    /**
     * 断开连接
     */
    void onDisconnected();

}
