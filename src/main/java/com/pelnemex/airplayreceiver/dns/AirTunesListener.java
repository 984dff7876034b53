/*
 * Does the same for the RAOP registration: each result, success or failure, adds one to the host's
 * registrationCount and sets airTunesRegistered, so together with AirPlayListener the count
 * reaches 2 and releases RegistrationResultNotifier.
 */
package com.pelnemex.airplayreceiver.dns;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

/**
 * AirTunes(RAOP) 服务注册监听器
 */
public final class AirTunesListener implements NsdManager.RegistrationListener {

    public final NsdAirPlayServer server; // 宿主

    public AirTunesListener(NsdAirPlayServer server) { this.server = server; }

    @Override
    public final void onRegistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
        WXCastLog.d("AirPlayServer", "Registration AirTurns Failed arg1:" + errorCode);
        server.registrationCount++;
        server.airTunesRegistered = false;
    }

    @Override
    public final void onServiceRegistered(NsdServiceInfo serviceInfo) {
        WXCastLog.d("AirPlayServer", "Service AirTurns Registered");
        server.registrationCount++;
        // A success here alone is enough for the notifier to report success, since it accepts
        // either flag.
        server.airTunesRegistered = true;
    }

    @Override
    public final void onServiceUnregistered(NsdServiceInfo serviceInfo) {
        WXCastLog.d("AirPlayServer", "Service AirTurns Unregistered");
    }

    @Override
    public final void onUnregistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
        WXCastLog.d("AirPlayServer", "Unregistration AirTurns Failed");
    }
}
