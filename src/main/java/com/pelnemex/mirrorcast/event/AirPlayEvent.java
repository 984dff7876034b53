package com.pelnemex.mirrorcast.event;

import com.pelnemex.mirrorcast.ConnectParams;
import com.pelnemex.mirrorcast.DeviceModel;

/**
 * EventBus: AirPlay receiver state asked by a peer, with the peer device.
 */
public class AirPlayEvent {
    private final int airPlayState;
    private final DeviceModel deviceModel;

    public AirPlayEvent(int airPlayState, DeviceModel deviceModel) {
        this.airPlayState = airPlayState;
        this.deviceModel = deviceModel;
    }

    public int getAirPlayState() {
        return airPlayState;
    }

    public ConnectParams getDeviceInfo() {
        return deviceModel;
    }
}
