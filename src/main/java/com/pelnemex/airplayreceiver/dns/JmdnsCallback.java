package com.pelnemex.airplayreceiver.dns;

/**
 * jmdns 注册结果回调接口
 * - success(int port)  -> 启动 AirPlay 端口成功通知
 * - fail(int port)     -> 启动 AirPlay 端口失败通知
 */
public interface JmdnsCallback {

    /**
     * 注册成功
     *
     * @param port 注册所用端口
     */
    void success(int port);

    /**
     * 注册失败
     *
     * @param port 注册所用端口
     */
    void fail(int port);
}
