package com.pelnemex.discovery.model;

/**
 * The device identity of the discovery module: the PC screen's DeviceInfo, with its type under the
 * name the callers use.
 */
public class DeviceInfo extends com.pelnemex.vnc.bean.DeviceInfo {

    public void setType(int type) {
        setDeviceType(type);
    }
}
