/*
 * Public facade over the protocol singleton: every method passes its arguments unchanged to
 * WxCastProtocol.getInstance() and returns that result. It adds no checks or threading of its own,
 * so its behavior is that of WxCastProtocol: text messages and closes are queued, while media
 * sends run on the caller's thread.
 */
package com.melvovan.wxcastprotocol;

import java.util.List;

/**
 * 协议层代码接口
 */
public class WxCastProtocolApi {

    /**
     * Package-private, so outside code reaches the shared instance only through getInstance.
     */
    WxCastProtocolApi() {
    }


    public static WxCastProtocolApi getInstance() {
        return WxCastProtocolApiHolder.api;
    }

    public void acceptCast(String clientIp, String screenId) {
        WxCastProtocol.getInstance().acceptCast(clientIp, screenId);
    }

    public void acceptPullCast(String clientIp, String screenId) {
        WxCastProtocol.getInstance().acceptPullCast(clientIp, screenId);
    }

    public void closeAllConnection() {
        WxCastProtocol.getInstance().closeAllConnection();
    }

    public void closeConnection(String clientIp) {
        WxCastProtocol.getInstance().closeConnection(clientIp);
    }

    /**
     * Counts video connections only.
     */
    public int getCastDeviceSize() {
        return WxCastProtocol.getInstance().getCastDeviceSize();
    }

    /**
     * Returns a new list built from the video channel's clients, not a live view.
     */
    public List<String> getDeviceIpList() {
        return WxCastProtocol.getInstance().getDeviceIpList();
    }

    public void refuseCast(String clientIp, String screenId) {
        WxCastProtocol.getInstance().refuseCast(clientIp, screenId);
    }

    public void sendAudioData(String clientIp, byte[] data, int length) {
        WxCastProtocol.getInstance().sendAudioData(clientIp, data, length);
    }

    public void sendControlMsg(String clientIp, String msg) {
        WxCastProtocol.getInstance().sendControlMsg(clientIp, msg);
    }

    public void sendVideoData(String clientIp, byte[] data, int length) {
        WxCastProtocol.getInstance().sendVideoData(clientIp, data, length);
    }

    public void setCastCode(String code) {
        WxCastProtocol.getInstance().setCastCode(code);
    }

    public void setQuality(String clientIp, int quality) {
        WxCastProtocol.getInstance().setQuality(clientIp, quality);
    }

    public void startReceiverServer(WxCastProtocolCallback protocolCallback) {
        WxCastProtocol.getInstance().startReceiverServer(protocolCallback);
    }

    public void startSenderServer(WxCastProtocolCallback protocolCallback) {
        WxCastProtocol.getInstance().startSenderServer(protocolCallback);
    }

    /**
     * Returns at once, because the shutdown itself runs later on the short pool.
     */
    public void stopReceiverServer() {
        WxCastProtocol.getInstance().stopReceiverServer();
    }

    public void stopSenderServer() {
        WxCastProtocol.getInstance().stopSenderServer();
    }
}
