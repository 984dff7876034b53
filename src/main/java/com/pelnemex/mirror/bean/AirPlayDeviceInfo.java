/*
 * Read-only record of an AirPlay device's id, IP, name, Wi-Fi name and MAC, printable through
 * toString.
 */
package com.pelnemex.mirror.bean;

public class AirPlayDeviceInfo {
    private String id;
    private String deviceName;
    private String ip;
    private String mac;
    private String wifiName;

    /**
     * Arguments go id, ip, deviceName, wifiName, not in field order. mac is never assigned, so
     * getMac and toString report null for it.
     */
    public AirPlayDeviceInfo(String id, String ip, String deviceName, String wifiName) {
        this.id = id;
        this.ip = ip;
        this.deviceName = deviceName;
        this.wifiName = wifiName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getId() {
        return id;
    }

    public String getIp() {
        return ip;
    }

    public String getMac() {
        return mac;
    }

    public String getWifiName() {
        return wifiName;
    }

    @Override
    public String toString() {
        return "AirPlayDeviceInfo{" +
                "id='" + id + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", ip='" + ip + '\'' +
                ", mac='" + mac + '\'' +
                ", wifiName='" + wifiName + '\'' +
                '}';
    }
}
