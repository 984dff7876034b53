/*
 * Describes one device for the VNC side. Its fields are filled through setters and read through
 * getters, and toJson turns them into a JSONObject with upper-case keys. toJson includes version
 * but not linkType, while toString includes linkType but not version. deviceType starts at 3
 * unless changed.
 */
package com.pelnemex.mirrorreceiver.vnc.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceModel {

    public String getIp() {
        return ip;
    }

    public String getName() {
        return name;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    /**
     * 设备Id
     */
    private String deviceId;

    private String name;

    private String ip;

    private int port;

    private String device;

    private String manufacturer;

    private String brand;

    private String model;

    private int linkType;

    private int deviceType = 3;

    private int version;

    public DeviceModel() {
    }

    @Override
    public String toString() {
        return "DeviceModel{" +
                "id='" + deviceId + '\'' +
                ", name='" + name + '\'' +
                ", ip='" + ip + '\'' +
                ", port=" + port +
                ", device='" + device + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", brand='" + brand + '\'' +
                ", model='" + model + '\'' +
                ", linkType=" + linkType +
                ", deviceType=" + deviceType +
                '}';
    }

    /**
     * org.json's put removes the key when the value is null, so any string field still null is
     * missing from the result rather than stored as null. If a put throws, the trace is printed
     * and the partly filled object is still returned.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("DEVICE_ID", deviceId);
            json.put("NAME", name);
            json.put("IP", ip);
            json.put("PORT", port);
            json.put("DEVICE", device);
            json.put("MANUFACTURER", manufacturer);
            json.put("BRAND", brand);
            json.put("MODEL", model);
            json.put("DEVICETYPE", deviceType);
            json.put("VERSION", version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
