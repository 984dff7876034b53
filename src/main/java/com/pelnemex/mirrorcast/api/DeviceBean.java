package com.pelnemex.mirrorcast.api;

/**
 * A receiver connected on the channel or found on the network: its name, IP and device type
 * (0 pc, 1 mac, 2 ios, 3 android, 4 tv). The device list fills it with the setters.
 */
public class DeviceBean {
    private String deviceName;
    private String ipAddress;
    private int deviceType;

    public DeviceBean() {
    }

    public DeviceBean(String deviceName, String ipAddress, int deviceType) {
        this.deviceName = deviceName;
        this.ipAddress = ipAddress;
        this.deviceType = deviceType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
}
