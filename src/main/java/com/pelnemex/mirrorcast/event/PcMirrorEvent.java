package com.pelnemex.mirrorcast.event;

/**
 * EventBus: a PC asked to mirror (state 0) from that IP.
 */
public class PcMirrorEvent {
    private final String ip;
    private final int state;

    public PcMirrorEvent(String ip, int state) {
        this.ip = ip;
        this.state = state;
    }

    public String getIp() {
        return ip;
    }

    public int getState() {
        return state;
    }
}
