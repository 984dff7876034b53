package com.pelnemex.mirrorcast.event;

/**
 * EventBus: a receiver answered a remote-control request (authType 1 granted, 2 refused, 3 already open).
 */
public class ControlAuthEvent {
    public final String ip;
    public final int authType;

    public ControlAuthEvent(String ip, int authType) {
        this.ip = ip;
        this.authType = authType;
    }

    public String getIp() {
        return ip;
    }

    public int getAuthType() {
        return authType;
    }
}
