/*
 * Holds one device's identity and address, and converts it to and from string-keyed maps and JSON
 * objects that share the keys DEVICE_ID, NAME, IP, DEVICE, MANUFACTURER and DEVICETYPE. The two
 * parseModel overloads overwrite only the fields whose key is present, so they can layer partial
 * data onto an existing instance. toMap and toJson write every field back out, and toJson also
 * adds the app's version code.
 */
package com.pelnemex.vnc.bean;

import com.pelnemex.mirror.GlobalApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
    private String id;
    private String name;
    private String ip;
    private String device;
    private String manufacturer;
    private int deviceType = 3;

    /**
     * Absent keys leave their field untouched, so calling this twice merges the values. A key that
     * is present but mapped to null still overwrites the field with null.
     */
    public void parseModel(Map<String, String> map) {
        if (map.containsKey("IP")) {
            this.ip = map.get("IP");
        }
        if (map.containsKey("DEVICE")) {
            this.device = map.get("DEVICE");
        }

        if (map.containsKey("MANUFACTURER")) {
            this.manufacturer = map.get("MANUFACTURER");
        }

        if (map.containsKey("DEVICE_ID")) {
            this.id = map.get("DEVICE_ID");
        }

        if (map.containsKey("NAME")) {
            this.name = map.get("NAME");
        }

        if (map.containsKey("DEVICETYPE")) {
            String type=map.get("DEVICETYPE");
            // Integer.valueOf rejects text such as "3.0", "" or null with NumberFormatException.
            // The catch logs it, deviceType keeps its earlier value (3 by default), and the fields
            // already read stay set.
            try {
                deviceType=Integer.valueOf(type);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    public void parseModel(JSONObject jsonObject) {
        // A single try wraps every key, so a JSONException stops the remaining reads but keeps the
        // fields already assigned. DEVICETYPE is read last, so a non-numeric type fails only after
        // all string fields are set.
        try {
            if (jsonObject.has("IP")) {
                this.ip = jsonObject.getString("IP");
            }
            if (jsonObject.has("DEVICE")) {
                this.device = jsonObject.getString("DEVICE");
            }

            if (jsonObject.has("MANUFACTURER")) {
                this.manufacturer = jsonObject.getString("MANUFACTURER");
            }

            if (jsonObject.has("DEVICE_ID")) {
                this.id = jsonObject.getString("DEVICE_ID");
            }

            if (jsonObject.has("NAME")) {
                this.name = jsonObject.getString("NAME");
            }

            if (jsonObject.has("DEVICETYPE")) {
                this.deviceType = jsonObject.getInt("DEVICETYPE");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public String getDevice() {
        return device;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getId() {
        return id;
    }

    public String getIp() {
        return ip;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getName() {
        return name;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setName(String name) {
        this.name = name;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("DEVICE_ID", id);
            jsonObject.put("NAME", name);
            jsonObject.put("IP", ip);
            jsonObject.put("DEVICE", device);
            jsonObject.put("MANUFACTURER", manufacturer);
            jsonObject.put("DEVICETYPE", deviceType);
            // Only toJson carries VERSION_CODE; toMap and both parsers ignore it.
            jsonObject.put("VERSION_CODE", GlobalApplication.getVersionCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }


    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("DEVICE_ID", id);
        map.put("NAME", name);
        map.put("IP", ip);
        map.put("DEVICE", device);
        map.put("MANUFACTURER", manufacturer);
        // Every map value is a String, so the type is stored as decimal text: 3 becomes "3", which
        // the map parser reads back with Integer.valueOf.
        map.put("DEVICETYPE", Integer.toString(deviceType));
        return map;
    }

    @Override
    public String toString() {
        return "DeviceModel{" + "id='" + id + '\'' + ", name='" + name + '\'' + ", ip='" + ip + '\'' + ", device='" + device + '\'' + ", manufacturer='" + manufacturer + '\'' + ", deviceType=" + deviceType + '}';
    }
}
