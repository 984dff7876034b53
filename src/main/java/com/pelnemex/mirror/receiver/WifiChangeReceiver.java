/*
 * Tracks whether the device has a usable local network, counting either a connected Wi-Fi link or
 * an enabled hotspot. Both broadcasts it handles clear the cached local IP in NetWorkUtil, update
 * the private flags and the shared static networkReady, and post a WifiStateEvent on the default
 * EventBus.
 */
package com.pelnemex.mirror.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.pelnemex.mirror.eventbus.event.WifiStateEvent;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;

import org.greenrobot.eventbus.EventBus;

/**
* Description: 网络状态切换广播
*/
public class WifiChangeReceiver extends BroadcastReceiver {

    /**
     * Static so other code can read it without this receiver; after each handled change it holds
     * hotspotEnabled OR wifiConnected.
     */
    public static boolean networkReady;

    //热点开关状态，默认为true
    private boolean hotspotEnabled = true;

    /**
     * Starts true, like hotspotEnabled, so a hotspot-off broadcast before any Wi-Fi broadcast
     * still reports ready.
     */
    private boolean wifiConnected = true;

    @Override
    public void onReceive(Context context, Intent intent) {

        // 热点状态广播（隐藏 API，直接使用字符串和数值）
        if ("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(intent.getAction())) {
            NetWorkUtil.localIp = "";
            int state = intent.getIntExtra("wifi_state", 0);
            WXCastLog.e("WifiChangeReceiver", "热点开关状态：state= " + state);
            // The raw state ints follow the logs: 13 on, 11 off; 10 and 12 only log. Turning the
            // hotspot off falls back to the Wi-Fi flag, e.g. off while Wi-Fi is connected still
            // posts true.
            if (state == 13) {
                hotspotEnabled = true;
                networkReady = true;
                EventBus.getDefault().post(new WifiStateEvent(hotspotEnabled));
                WXCastLog.e("WifiChangeReceiver", "热点已开启");
            } else if (state == 11) {
                hotspotEnabled = false;
                networkReady = wifiConnected;
                WXCastLog.e("WifiChangeReceiver", "热点已关闭");
                EventBus.getDefault().post(new WifiStateEvent(wifiConnected));
            } else if (state == 10) {
                WXCastLog.e("WifiChangeReceiver", "热点正在关闭");
            } else if (state == 12) {
                WXCastLog.e("WifiChangeReceiver", "热点正在开启");
            }
        }

        //监听wifi的连接状态即是否连上了一个有效无线路由
        if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            NetWorkUtil.localIp = "";
            NetworkInfo networkInfo = (NetworkInfo) intent
                    .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            NetworkInfo.State state = networkInfo.getState();
            // Only DISCONNECTED and CONNECTED change state; other states such as CONNECTING are
            // ignored.
            if (state.equals(NetworkInfo.State.DISCONNECTED)){
                WXCastLog.i("WifiChangeReceiver", "wifi断开");
                wifiConnected = false;
                networkReady = hotspotEnabled;
                EventBus.getDefault().post(new WifiStateEvent(hotspotEnabled));
            }else if (state.equals(NetworkInfo.State.CONNECTED)) {
                wifiConnected = true;
                networkReady = true;
                WXCastLog.i("WifiChangeReceiver", "wifi连接");
                EventBus.getDefault().post(new WifiStateEvent(true));
            }
        }
    }
}
