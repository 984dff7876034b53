package com.pelnemex.mirror.util;

import android.content.Context;

import com.pelnemex.discovery.model.DeviceModel;
import com.pelnemex.mirrorcast.util.DeviceInfoUtil2;

import org.json.JSONObject;

/**
 * This phone as the LAN discovery sees a device: the cast library's own description
 * (DeviceInfoUtil2) in the discovery model.
 */
public abstract class DeviceInfoUtil {

    public static DeviceModel getLocalDevice(Context context) {
        JSONObject local = DeviceInfoUtil2.createDeviceInfo(context).toJson();
        DeviceModel device = new DeviceModel();
        device.setUuid(local.optString("DEVICE_ID", null));
        device.setName(local.optString("NAME", null));
        device.setIp(local.optString("IP", null));
        device.setPort(local.optInt("PORT"));
        device.setDeviceType(local.optInt("DEVICETYPE"));
        device.setResolution(local.optString("RESOLUTION", null));
        device.setPlatform("android");
        return device;
    }
}
