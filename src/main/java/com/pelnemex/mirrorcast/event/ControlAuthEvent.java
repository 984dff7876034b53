package com.pelnemex.mirrorcast.event;

/**
 * EventBus: a receiver answered a remote-control request (authType 1 granted, 2 refused, 3 already open);
 * a grant names the port of the receiver's cast service.
 */
public class ControlAuthEvent {
    public final String ip;
    public final int authType;
    public int port = 15333;

    public ControlAuthEvent(String ip, int authType) {
        this.ip = ip;
        this.authType = authType;
    }

    public ControlAuthEvent(String ip, int authType, int port) {
        this(ip, authType);
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public int getAuthType() {
        return authType;
    }
}
