package com.pelnemex.discovery.event;

import com.pelnemex.discovery.model.DeviceInfo;

/**
 * EventBus: the AirPlay receive state. 0 a sender asks to mirror (with its device), 1 its mirror
 * started, 2 stopped, 3 the receiver stopped after waiting with no mirror.
 */
public class AirplayStateEvent {
    private final int state;
    private final DeviceInfo deviceInfo;

    public AirplayStateEvent(int state) {
        this(state, null);
    }

    public AirplayStateEvent(int state, DeviceInfo deviceInfo) {
        this.state = state;
        this.deviceInfo = deviceInfo;
    }

    public int getState() {
        return state;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }
}
