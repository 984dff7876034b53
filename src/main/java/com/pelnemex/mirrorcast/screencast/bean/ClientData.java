package com.pelnemex.mirrorcast.screencast.bean;

/**
 * What a receiver told about itself when it opened the channel.
 */
public class ClientData {
    public final String deviceName;
    public final int castType;
    public final int linkType;
    public final int deviceType;
    public final int version;
    public final String ip;
    public final int wifiConnectType;

    public ClientData(String deviceName, int castType, int linkType, int deviceType, int version, String ip, int wifiConnectType) {
        this.deviceName = deviceName;
        this.castType = castType;
        this.linkType = linkType;
        this.deviceType = deviceType;
        this.version = version;
        this.ip = ip;
        this.wifiConnectType = wifiConnectType;
    }
}
