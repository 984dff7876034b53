package com.pelnemex.mirrorcast;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A cast device: this sender as receivers see it (beacon, direct link, DNS-SD advert), or a peer
 * read from a receiver's message or a QR code. The JSON keys are the ones the receivers read (IP,
 * PORT, NAME, DEVICETYPE, VERSION, MANUFACTURER, DEVICE_ID ...). DeviceModel is the same thing
 * under the cast library's names.
 */
public class ConnectParams {
    private String sessionId;
    private String deviceId;
    private String manufacturer;
    private String deviceName;
    private String ip;
    private String resolution;
    private String linkDeviceName;
    private String deviceUUID;
    private String deviceIp;
    private int port;
    private int deviceType;
    private int versionCode;
    private int deviceKind;
    private int castType;

    public ConnectParams() {
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setLinkDeviceName(String linkDeviceName) {
        this.linkDeviceName = linkDeviceName;
    }

    public void setDeviceUUID(String deviceUUID) {
        this.deviceUUID = deviceUUID;
    }

    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setDeviceKind(int deviceKind) {
        this.deviceKind = deviceKind;
    }

    public void setCastType(int castType) {
        this.castType = castType;
    }

    public int getCastType() {
        return castType;
    }

    /** The device's address (its IP). */
    public void setAddress(String address) {
        this.ip = address;
    }

    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("SESSION_ID", sessionId);
            json.put("DEVICE_ID", deviceId);
            json.put("MANUFACTURER", manufacturer);
            json.put("NAME", deviceName);
            json.put("IP", ip);
            json.put("PORT", port);
            json.put("DEVICETYPE", deviceType);
            json.put("VERSION", versionCode);
            json.put("RESOLUTION", resolution);
            json.put("LINK_DEVICE_NAME", linkDeviceName);
            json.put("DEVICE_KIND", deviceKind);
            json.put("CAST_TYPE", castType);
            json.put("DEVICE_UUID", deviceUUID);
            json.put("DEVICE_IP", deviceIp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Reads the keys toJson writes; missing keys leave the fields as they are.
     */
    public void parseFromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        sessionId = json.optString("SESSION_ID", sessionId);
        deviceId = json.optString("DEVICE_ID", deviceId);
        manufacturer = json.optString("MANUFACTURER", manufacturer);
        deviceName = json.optString("NAME", deviceName);
        ip = json.optString("IP", ip);
        port = json.optInt("PORT", port);
        deviceType = json.optInt("DEVICETYPE", deviceType);
        versionCode = json.optInt("VERSION", versionCode);
        resolution = json.optString("RESOLUTION", resolution);
        linkDeviceName = json.optString("LINK_DEVICE_NAME", linkDeviceName);
        deviceKind = json.optInt("DEVICE_KIND", deviceKind);
        castType = json.optInt("CAST_TYPE", castType);
        deviceUUID = json.optString("DEVICE_UUID", deviceUUID);
        deviceIp = json.optString("DEVICE_IP", deviceIp);
    }

    /**
     * The DNS-SD TXT record: the non-empty values of toJson, as strings.
     */
    public Map<String, String> getAttributes() {
        Map<String, String> map = new HashMap<>();
        JSONObject json = toJsonObject();
        java.util.Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String value = json.optString(key, "");
            if (!TextUtils.isEmpty(value)) {
                map.put(key, value);
            }
        }
        return map;
    }

    @Override
    public String toString() {
        return toJsonObject().toString();
    }
}
