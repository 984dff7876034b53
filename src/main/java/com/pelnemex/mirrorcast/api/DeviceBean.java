package com.pelnemex.mirrorcast.api;

/**
 * A receiver connected on the channel: its name, IP and device type.
 */
public class DeviceBean {
    private final String name;
    private final String ip;
    private final int type;

    public DeviceBean(String name, String ip, int type) {
        this.name = name;
        this.ip = ip;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getIp() {
        return ip;
    }

    public int getType() {
        return type;
    }
}
