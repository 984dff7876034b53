/*
 * Waits on its own thread until both NSD listeners have reported, polling every 50 ms, then
 * reports success when either service registered; otherwise it reports failure and stops the
 * server.
 */
package com.pelnemex.airplayreceiver.dns;

import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

/**
 * 等待两路注册回调后通知注册结果
 */
public final class RegistrationResultNotifier implements Runnable {

    public final NsdAirPlayServer server;
    public final int port;

    public RegistrationResultNotifier(NsdAirPlayServer server, int port) {
        this.server = server;
        this.port = port;
    }

    @Override
    public final void run() {
        WXCastLog.d("AirPlayServer", "notify result regCallbackCount" + server.registrationCount);

        // 等待回调完成直到两路回调（airPlay + airTunes）均收到
        while (server.registrationCount != 2) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // 计算结果：airPlay 与 airTunes 任一成功即算成功
        boolean result = server.airplayRegistered || server.airTunesRegistered;

        // 重置状态
        server.registrationCount = 0;

        WXCastLog.d("AirPlayServer", "notify result " + result);
        if (result) {
            NsdAirPlayServer.notifyResult(server, true, port);
        } else {
            NsdAirPlayServer.notifyResult(server, false, port);
            // stopService also clears the static server instance.
            server.stopService();
        }
    }
}
