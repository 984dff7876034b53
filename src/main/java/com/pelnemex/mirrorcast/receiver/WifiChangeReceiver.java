/*
 * Turns Wi-Fi state and network-state broadcasts into WifiEvent posts, only when the tracked
 * connection state changes. Repeated broadcasts that report the same state post nothing. On every
 * network-state broadcast, it also copies the current connection state into MirrorSettingManager's
 * castMuted.
 */
package com.pelnemex.mirrorcast.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

import com.pelnemex.mirrorcast.event.WifiEvent;
import com.pelnemex.mirrorcast.manager.MirrorSettingManager;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import org.greenrobot.eventbus.EventBus;

public class WifiChangeReceiver extends BroadcastReceiver {

    /**
     * Kept per receiver instance and starts as false, so a first broadcast that reports a
     * disconnect posts nothing.
     */
    private boolean wifiConnected;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            WXCastLog.d("WifiChangeReceiver", "wifi change wifiState" + wifiState);
            // The value 1 equals WifiManager.WIFI_STATE_DISABLED. A missing extra defaults to 0,
            // which does not match.
            if (wifiState == 1) {
                if (wifiConnected) {
                    EventBus.getDefault().post(new WifiEvent(false));
                    wifiConnected = false;
                }
                return;
            }
        }

        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            Parcelable parcelable = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (parcelable != null) {
                // Any state other than CONNECTED, CONNECTING included, counts as disconnected.
                boolean isConnected = ((NetworkInfo) parcelable).getState() ==
                        NetworkInfo.State.CONNECTED;
                WXCastLog.d("WifiChangeReceiver", "wifi change isConnected" + isConnected);
                // Updated on every network-state broadcast, even when wifiConnected does not
                // change.
                MirrorSettingManager.getInstance().castMuted = isConnected;
                if (isConnected) {
                    if (!wifiConnected) {
                        wifiConnected = true;
                        EventBus.getDefault().post(new WifiEvent(true));
                    }
                } else {
                    if (wifiConnected) {
                        wifiConnected = false;
                        EventBus.getDefault().post(new WifiEvent(false));
                    }
                }
            }
        }
    }
}
