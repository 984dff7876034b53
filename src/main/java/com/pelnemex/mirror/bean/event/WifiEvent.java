package com.pelnemex.mirror.bean.event;

/**
 * Wi-Fi (or hotspot) state change as the QR code screen reads it: isConnect is true when the
 * phone is on a LAN again. The Wi-Fi events of eventbus.event extend it, so the one
 * WifiStateEvent the Wi-Fi receiver posts reaches every subscriber.
 */
public class WifiEvent {
    public final boolean isConnect;

    public WifiEvent(boolean isConnect) {
        this.isConnect = isConnect;
    }
}
