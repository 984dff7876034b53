package com.pelnemex.mirrordisplay;

import com.pelnemex.airplayservice.callback.AirplayStateCallback;
import com.pelnemex.mirror.manager.AirplayManager;

/**
 * Holds the one callback that hears AirPlay mirrors start and stop on this display; it is
 * registered with the mirroring receiver until replaced or released.
 */
public class MirrorDisplayController {
    private AirplayStateCallback callback;

    public static MirrorDisplayController getInstance() {
        return Holder.INSTANCE;
    }

    public synchronized void setCallback(AirplayStateCallback callback) {
        release();
        this.callback = callback;
        AirplayManager.getInstance().addAirplayCallBack2(callback);
    }

    public synchronized void release() {
        if (callback != null) {
            AirplayManager.getInstance().removeAirplayCallBack2(callback);
            callback = null;
        }
    }

    private static abstract class Holder {
        static final MirrorDisplayController INSTANCE = new MirrorDisplayController();
    }
}
