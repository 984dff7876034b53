/*
 * On its own thread, reports success to the JmDNS server's callbacks only when both the RAOP and
 * AirPlay flags are set; otherwise it reports failure and stops the server.
 */
package com.pelnemex.airplayreceiver.dns;

import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

/**
 * 通知 JmDNS 注册结果
 */
public final class JmdnsResultNotifier implements Runnable {

    public final JmdnsAirPlayServer server;
    public final int port;

    public JmdnsResultNotifier(JmdnsAirPlayServer server, int port) {
        this.server = server;
        this.port = port;
    }

    @Override
    public final void run() {
        // Both must be true here, unlike the NSD notifier, which accepts either.
        boolean result = server.airTunesRegistered && server.airplayRegistered;

        WXCastLog.d("JmdnsAirplayServer", "notify result " + result);
        if (result) {
            JmdnsAirPlayServer.notifyResult(server, true, port);
        } else {
            JmdnsAirPlayServer.notifyResult(server, false, port);
            server.stopService();
        }
    }
}
