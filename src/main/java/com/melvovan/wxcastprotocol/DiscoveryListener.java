package com.melvovan.wxcastprotocol;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import com.pelnemex.sdk.manager.CommonThreadManager;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

/**
 * WxDiscoverManager's shared discovery session: each service found or lost is resolved (off the
 * NSD callback thread, since resolving waits first) to learn its host and attributes.
 */
final class DiscoveryListener implements NsdManager.DiscoveryListener {
    private static final String TAG = "WxDiscoverManager";
    private final WxDiscoverManager discoverManager;

    DiscoveryListener(WxDiscoverManager discoverManager) {
        this.discoverManager = discoverManager;
    }

    @Override
    public void onStartDiscoveryFailed(String serviceType, int errorCode) {
        WXCastLog.d(TAG, "onStartDiscoveryFailed serviceType" + serviceType + " errorCode" + errorCode);
    }

    @Override
    public void onStopDiscoveryFailed(String serviceType, int errorCode) {
        WXCastLog.d(TAG, "onStopDiscoveryFailed serviceType" + serviceType + " errorCode" + errorCode);
    }

    @Override
    public void onDiscoveryStarted(String serviceType) {
        WXCastLog.d(TAG, "onDiscoveryStarted serviceType" + serviceType);
    }

    @Override
    public void onDiscoveryStopped(String serviceType) {
        WXCastLog.d(TAG, "onDiscoveryStopped serviceType" + serviceType);
    }

    @Override
    public void onServiceFound(final NsdServiceInfo serviceInfo) {
        WXCastLog.d(TAG, "onServiceFound serviceInfo" + serviceInfo);
        CommonThreadManager.getCommonPool().execute(new Runnable() {
            @Override
            public void run() {
                discoverManager.reslove(serviceInfo, false);
            }
        });
    }

    @Override
    public void onServiceLost(final NsdServiceInfo serviceInfo) {
        WXCastLog.d(TAG, "onServiceLost serviceInfo" + serviceInfo);
        CommonThreadManager.getCommonPool().execute(new Runnable() {
            @Override
            public void run() {
                discoverManager.reslove(serviceInfo, true);
            }
        });
    }
}
