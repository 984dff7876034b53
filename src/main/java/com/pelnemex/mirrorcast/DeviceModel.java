package com.pelnemex.mirrorcast;

import org.json.JSONObject;

/**
 * A cast device under the cast library's names: the same as ConnectParams.
 */
public class DeviceModel extends ConnectParams {

    public DeviceModel() {
    }

    public JSONObject toJson() {
        return toJsonObject();
    }

    public void fromJson(JSONObject json) {
        parseFromJson(json);
    }

    public void parseJson(JSONObject json) {
        parseFromJson(json);
    }
}
