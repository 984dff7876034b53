package com.pelnemex.mirrorcast.api;

/**
 * A receiver connected on the channel or found on the network: its name, IP and device type
 * (0 pc, 1 mac, 2 ios, 3 android, 4 tv). The device list fills it with the setters.
 */
public class DeviceBean {
    private String name;
    private String ip;
    private int type;

    public DeviceBean() {
    }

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

    public String getDeviceName() {
        return name;
    }

    public void setDeviceName(String deviceName) {
        this.name = deviceName;
    }

    public String getIpAddress() {
        return ip;
    }

    public void setIpAddress(String ipAddress) {
        this.ip = ipAddress;
    }

    public int getDeviceType() {
        return type;
    }

    public void setDeviceType(int deviceType) {
        this.type = deviceType;
    }
}
