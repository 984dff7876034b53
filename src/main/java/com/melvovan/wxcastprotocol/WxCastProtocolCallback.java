/*
 * Base class for protocol event listeners; every method has an empty body, so a subclass overrides
 * only the events it needs. Server start, close and error come from WxCastProtocol, and the audio
 * open, close and data events come from WxCastAudioWsServlet.
 */
package com.melvovan.wxcastprotocol;

public abstract class WxCastProtocolCallback {

    public void onAudioConnectClose(String clientIp, int code, String msg) {
    }

    public void onAudioConnectOpen(String clientIp) {
    }

    /**
     * The same array is passed to every callback for a given frame.
     */
    public void onAudioData(String clientIp, byte[] data) {
    }

    public void onAuthPull(String clientIp) {
    }

    public void onAuthPush(String clientIp) {
    }

    public void onCastClose(String clientIp) {
    }

    public void onControl(String clientIp, String action) {
    }

    public void onReceiveMsg(String clientIp, String msg) {
    }

    public void onServerClose() {
    }

    public void onServerError(Exception e) {
    }

    public void onServerStart() {
    }

    public void onSetQuality(String clientIp, int quality) {
    }

    public void onSignalConnectClose(String clientIp, int code, String msg) {
    }

    public void onSignalConnectOpen(String clientIp) {
    }

    public void onVideoConnectClose(String clientIp, int code, String msg) {
    }

    public void onVideoConnectOpen(String clientIp) {
    }

    public void onVideoData(String clientIp, byte[] data) {
    }
}
