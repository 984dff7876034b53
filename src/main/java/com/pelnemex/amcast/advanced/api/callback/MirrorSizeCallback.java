package com.pelnemex.amcast.advanced.api.callback;

/**
 * The ReceiverCallback that AmcastApi.startReceiver takes, under the names ReceiverManager
 * overrides: a stopped cast is onDisconnected, a custom message is onMessage(ip, msg).
 */
public abstract class MirrorSizeCallback extends ReceiverCallback {

    public void onSizeChanged(int width, int height, String ip) {
    }

    public void onConnected(String ip, int tcpPort) {
    }

    public void onDisconnected(String ip) {
    }

    public void onError(String ip, int code) {
    }

    public void onMessage(String ip, String msg) {
    }

    @Override
    public void onVideoSizeChanged(int width, int height, String ip) {
        onSizeChanged(width, height, ip);
    }

    @Override
    public void onCastStop(String ip, int code) {
        onDisconnected(ip);
    }

    @Override
    public void onCustomMessage(String msg, String ip) {
        onMessage(ip, msg);
    }
}
