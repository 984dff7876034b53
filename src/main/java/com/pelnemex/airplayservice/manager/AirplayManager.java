package com.pelnemex.airplayservice.manager;

import com.pelnemex.airplay.advanced.receiver.AirplayMirrorLayout;
import com.pelnemex.airplay.advanced.receiver.AirplayMirrorManager;

import java.util.Map;

/**
 * The AirPlay devices under the name the mirror app's services use: the mirroring receiver's
 * senders and their layouts, by sender id.
 */
public class AirplayManager {

    public static AirplayManager getInstance() {
        return Holder.INSTANCE;
    }

    public Map<String, AirplayMirrorLayout> getDevices() {
        return AirplayMirrorManager.getInstance().getDeviceMap();
    }

    private static abstract class Holder {
        static final AirplayManager INSTANCE = new AirplayManager();
    }
}
