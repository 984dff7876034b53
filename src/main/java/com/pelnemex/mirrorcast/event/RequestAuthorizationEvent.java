package com.pelnemex.mirrorcast.event;

/**
 * EventBus: a peer asks to be allowed to connect.
 */
public class RequestAuthorizationEvent {
    private final String ip;
    private final String name;
    private final int deviceType;

    public RequestAuthorizationEvent(String ip, String name, int deviceType) {
        this.ip = ip;
        this.name = name;
        this.deviceType = deviceType;
    }

    public String getIp() {
        return ip;
    }

    public String getName() {
        return name;
    }

    public int getDeviceType() {
        return deviceType;
    }
}
