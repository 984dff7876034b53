/*
 * Mutable event describing a device by id, name and integer status, filled in through setters
 * after construction.
 */
package com.pelnemex.mirror.eventbus.event;

public class DeviceEvent {
    /**
     * Defaults to 0, and both strings stay null until their setters are called.
     */
    private int status;
    private String deviceName;
    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getStatus() {
        return status;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
