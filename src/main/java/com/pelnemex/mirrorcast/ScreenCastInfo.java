package com.pelnemex.mirrorcast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ConnectParams as the QR code shows this phone: the same device keys plus brand, model and the
 * app's version name; the name is the device name and the device string its resolution.
 */
public class ScreenCastInfo extends ConnectParams {
    private String brand;
    private String model;
    private String version;

    public void setName(String name) {
        setDeviceName(name);
    }

    public void setDevice(String device) {
        setResolution(device);
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject json = super.toJsonObject();
        try {
            json.put("BRAND", brand);
            json.put("MODEL", model);
            json.put("VERSION_NAME", version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
