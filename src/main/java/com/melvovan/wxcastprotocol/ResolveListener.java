package com.melvovan.wxcastprotocol;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import com.pelnemex.wxcastcommonlib.WxCastCommonApplication;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One resolved service of the discovery: its TXT attributes are kept in the device map under the
 * host's IP (this phone's own advert is skipped) and the listeners are told; for a lost service
 * the entry is removed instead.
 */
final class ResolveListener implements NsdManager.ResolveListener {
    private static final String TAG = "WxDiscoverManager";
    private final WxDiscoverManager discoverManager;
    private final boolean isLost;

    ResolveListener(WxDiscoverManager discoverManager, boolean isLost) {
        this.discoverManager = discoverManager;
        this.isLost = isLost;
    }

    @Override
    public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
        discoverManager.resolving.release();
        WXCastLog.d(TAG, "onResolveFailed isLost:" + isLost + " serviceInfo" + serviceInfo + " errorCode" + errorCode);
    }

    @Override
    public void onServiceResolved(NsdServiceInfo serviceInfo) {
        discoverManager.resolving.release();
        WXCastLog.d(TAG, "onServiceResolved isLost:" + isLost + " serviceInfo" + serviceInfo);
        if (serviceInfo.getHost() == null) {
            return;
        }
        String ip = serviceInfo.getHost().getHostAddress();
        if (ip == null || ip.equals(NetWorkUtil.getIpAddress(WxCastCommonApplication.getContext()))) {
            return;
        }
        Map<String, String> attributes = new HashMap<>();
        for (Map.Entry<String, byte[]> entry : serviceInfo.getAttributes().entrySet()) {
            byte[] value = entry.getValue();
            attributes.put(entry.getKey(), value == null ? "" : new String(value, StandardCharsets.UTF_8));
        }
        List<OnDiscoverDeviceListener> listeners;
        synchronized (discoverManager) {
            if (isLost) {
                discoverManager.deviceInfoMap.remove(ip);
            } else {
                discoverManager.deviceInfoMap.put(ip, attributes);
            }
            listeners = new ArrayList<>(discoverManager.deviceListeners);
        }
        for (OnDiscoverDeviceListener listener : listeners) {
            if (isLost) {
                listener.onDeviceLost(ip, attributes);
            } else {
                listener.onDeviceFound(ip, attributes);
            }
        }
    }
}
