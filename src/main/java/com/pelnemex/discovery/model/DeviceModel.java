package com.pelnemex.discovery.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A device found or typed in on the LAN (a TV or PC display). The uuid is its id, the key display
 * clients are kept under. Keys of the JSON as the cast library's ConnectParams writes them.
 */
public class DeviceModel {
    private String uuid;
    private String name;
    private String ip;
    private int port;
    private int deviceType;
    private int connectType;
    private String resolution;
    private String platform;

    public String getId() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("DEVICE_ID", uuid);
        json.put("NAME", name);
        json.put("IP", ip);
        json.put("PORT", port);
        json.put("DEVICETYPE", deviceType);
        json.put("CONNECT_TYPE", connectType);
        json.put("RESOLUTION", resolution);
        json.put("PLATFORM", platform);
        return json;
    }
}
