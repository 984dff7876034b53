package com.melvovan.wxcastprotocol;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

/**
 * WxDiscoverManager's advert: keeps its serverStatus (0 unregistered, 2 registered), which
 * RegistrationTask waits on before it registers again.
 */
final class RegistrationListener implements NsdManager.RegistrationListener {
    private static final String TAG = "WxDiscoverManager";
    private final WxDiscoverManager discoverManager;

    RegistrationListener(WxDiscoverManager discoverManager) {
        this.discoverManager = discoverManager;
    }

    @Override
    public void onRegistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
        WXCastLog.d(TAG, "onRegistrationFailed errorCode" + errorCode);
        discoverManager.serverStatus = WxDiscoverManager.SERVER_UNREGISTER;
    }

    @Override
    public void onUnregistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
        WXCastLog.d(TAG, "onUnregistrationFailed errorCode" + errorCode);
    }

    @Override
    public void onServiceRegistered(NsdServiceInfo serviceInfo) {
        WXCastLog.d(TAG, "onServiceRegistered");
        discoverManager.serverStatus = WxDiscoverManager.SERVER_REGISTERED;
    }

    @Override
    public void onServiceUnregistered(NsdServiceInfo serviceInfo) {
        WXCastLog.d(TAG, "onServiceUnregistered");
        discoverManager.serverStatus = WxDiscoverManager.SERVER_UNREGISTER;
    }
}
