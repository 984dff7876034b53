/*
 * Receives NsdManager results for the AirPlay service registration and writes them into the owning
 * NsdAirPlayServer. Both success and failure add one to registrationCount, which
 * RegistrationResultNotifier polls until it reaches 2, and set airplayRegistered; unregistration
 * results are only logged.
 */
package com.pelnemex.airplayreceiver.dns;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

/**
 * AirPlay 服务注册监听器
 */
public final class AirPlayListener implements NsdManager.RegistrationListener {

    public final NsdAirPlayServer server; // 宿主

    public AirPlayListener(NsdAirPlayServer server) {
        this.server = server;
    }

    /**
     * 注册失败：计数加一并记录失败
     */
    @Override
    public final void onRegistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
        WXCastLog.d("AirPlayServer", "airplayListener Registration Failed arg1:" + errorCode);
        // Counting failures as well as successes lets the waiting notifier finish either way; a
        // failed registration that did not count would keep the total below 2.
        server.registrationCount++;
        server.airplayRegistered = false;
    }

    /**
     * 注册成功：计数加一并记录成功
     */
    @Override
    public final void onServiceRegistered(NsdServiceInfo serviceInfo) {
        WXCastLog.d("AirPlayServer", "airplayListener Service Registered");
        server.registrationCount++;
        server.airplayRegistered = true;
    }

    /**
     * 服务注销成功，仅记录日志
     */
    @Override
    public final void onServiceUnregistered(NsdServiceInfo serviceInfo) {
        WXCastLog.d("AirPlayServer", "airplayListener Service Unregistered");
    }

    /**
     * 服务注销失败，仅记录日志
     */
    @Override
    public final void onUnregistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
        WXCastLog.d("AirPlayServer", "airplayListener Unregistration Failed");
    }
}
