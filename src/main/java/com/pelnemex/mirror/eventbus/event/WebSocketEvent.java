package com.pelnemex.mirror.eventbus.event;

/**
 * One message of the cloud-cast gateway: its status code, text and data (JSON text). It is the
 * DeviceEvent some screens subscribe to under that name (status, deviceName = message,
 * deviceId = data), so one post reaches both.
 */
public class WebSocketEvent extends DeviceEvent {

    public WebSocketEvent(int status, String message, String data) {
        setStatus(status);
        setDeviceName(message);
        setDeviceId(data);
    }

    public String getMessage() {
        return getDeviceName();
    }

    public String getData() {
        return getDeviceId();
    }

    public int getType() {
        return getStatus();
    }
}
