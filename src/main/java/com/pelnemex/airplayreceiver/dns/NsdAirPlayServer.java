/*
 * Advertises the receiver through Android's NsdManager. initNsdManager must supply the manager
 * before run, which otherwise returns without doing anything; run calls startService with the port
 * field. startService fills the TXT maps, registers a RAOP and an AirPlay service with fresh
 * listeners, and starts a RegistrationResultNotifier thread that waits for both listener results
 * and then notifies the callbacks. stopService unregisters both listeners, resets the count and
 * flags, and clears the static instance.
 */
package com.pelnemex.airplayreceiver.dns;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import com.pelnemex.airplayreceiver.SdkHolder;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 通过 NsdManager 注册 AirPlay 与 AirTunes(RAOP) Bonjour 服务
 */
public final class NsdAirPlayServer implements Runnable {

    public static NsdAirPlayServer instance;

    /**
     * Null until initNsdManager receives a non-null context.
     */
    public NsdManager nsdManager;

    /**
     * 等待注册结果的回调列表
     */
    public final ArrayList callbacks = new ArrayList<>();

    public final int listenerCount = 1;

    /**
     * 已收到的注册回调数
     */
    public int registrationCount = 0;

    /**
     * 各服务是否注册成功
     */
    public boolean airplayRegistered = false;
    public boolean airTunesRegistered = false;

    /**
     * 服务名
     */
    public final String serverName = SdkHolder.sdk.channelName;

    public NsdAirPlayServer() {
    }

    /**
     * 将注册结果通知给所有回调并清空列表
     */
    public static void notifyResult(NsdAirPlayServer server, boolean success, int port) {
        // Callbacks run under the list's lock and are called once per notify; the list is then
        // cleared.
        synchronized (server.callbacks) {
            for (Object o : server.callbacks) {
                // Elements must implement RegistrationCallback, or this cast throws.
                RegistrationCallback cb = (RegistrationCallback) o;
                if (success) {
                    cb.success(port);
                } else {
                    cb.fail(port);
                }
            }
            server.callbacks.clear();
        }
    }

    /**
     * 从系统获取 NsdManager
     */
    public final void initNsdManager(Context context) {
        if (context != null) {
            nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        }
    }

    private final String TAG = "AirPlayServer";
    /**
     * Default port used by run; the RAOP and AirPlay services are both registered on it.
     */
    public int port = 5001;
    public final HashMap airTunesTxtRecords = new HashMap<>();
    public final HashMap airplayTxtRecords = new HashMap<>();
    /**
     * Kept so stopService can pass the same listener objects back to unregisterService.
     */
    public AirTunesListener airTunesListener;
    public AirPlayListener airplayListener;

    /**
     * 启动次数
     */
    public int startCount = 0;

    /**
     * Exceptions thrown while registering are caught below, while registration failures reported
     * later arrive through the listeners instead.
     */
    public final void startService(int port) {
        try {
            // Reset before registering so the notifier counts only this call's two results.
            registrationCount = 0;
            ++startCount;
            WXCastLog.d(TAG, "startService Launched RTSP AirTurns service on port " + port + "AirPlay service on port " + (port + 1));

            // deviceId is set by AirPlayReceiverSdk.init2; a null value makes length() throw,
            // which reaches the catch and fails the callbacks.
            String mac = SdkHolder.sdk.deviceId;
            // An ID longer than 31 characters keeps its first 30, e.g. 40 characters become 30,
            // while exactly 31 is left whole.
            if (mac.length() > 31) {
                mac = mac.substring(0, 30);
            }
            WXCastLog.d(TAG, "MacAddress:" + mac);
            airplayTxtRecords.put("deviceid", mac);
            airplayTxtRecords.put("features", "0x527FFFF7,0x1E");
            airplayTxtRecords.put("flags", "0x4");
            airplayTxtRecords.put("model", "AppleTV3,2");
            airplayTxtRecords.put("pk", "f3769a660475d27b4f6040381d784645e13e21c53e6d2da6a8c3d757086fc336");
            airplayTxtRecords.put("pi", "b08f5a79-db29-4384-b456-a4784d9e6055");
            airplayTxtRecords.put("srcvers", "220.68");
            airplayTxtRecords.put("vv", "2");
            airplayTxtRecords.put("rmodel", "PC1.0");
            airplayTxtRecords.put("rrv", "1.01");
            airplayTxtRecords.put("rsv", "1.00");

            airTunesTxtRecords.put("ch", "2");
            airTunesTxtRecords.put("cn", "0,1,3");
            airTunesTxtRecords.put("da", "true");
            airTunesTxtRecords.put("et", "0,3,5");
            airTunesTxtRecords.put("vv", "2");
            airTunesTxtRecords.put("ft", "0x527FFFF7,0x1E");
            airTunesTxtRecords.put("am", "AppleTV3,2");
            airTunesTxtRecords.put("md", "0,1,2");
            airTunesTxtRecords.put("rhd", "5.6.0.0");
            airTunesTxtRecords.put("pw", "false");
            airTunesTxtRecords.put("sr", "44100");
            airTunesTxtRecords.put("ss", "16");
            airTunesTxtRecords.put("sv", "false");
            airTunesTxtRecords.put("tp", "TCP");
            airTunesTxtRecords.put("txtvers", "1");
            airTunesTxtRecords.put("sf", "0x4");
            airTunesTxtRecords.put("vs", "220.68");
            airTunesTxtRecords.put("vn", "65537");
            airTunesTxtRecords.put("pk", "f3769a660475d27b4f6040381d784645e13e21c53e6d2da6a8c3d757086fc336");
            airTunesTxtRecords.put("ek", "1");
            airTunesTxtRecords.put("sn", "false");
            // Colons are stripped only for the RAOP service name; the deviceid TXT value keeps
            // them.
            String macAddress = mac.replace(":", "");

            NsdServiceInfo serviceInfo = new NsdServiceInfo();
            serviceInfo.setServiceName(macAddress + "@" + serverName);
            serviceInfo.setServiceType("_raop._tcp");
            // Each map entry becomes an NSD attribute; values are cast to String, so only string
            // values can be stored in these maps.
            for (Object o : airTunesTxtRecords.keySet()) {
                String key = (String) o;
                serviceInfo.setAttribute(key, (String) airTunesTxtRecords.get(key));
            }
            serviceInfo.setPort(port);
            airTunesListener = new AirTunesListener(this);
            // A new listener per call matters because NsdManager rejects a listener object that is
            // already registered.
            nsdManager.registerService(serviceInfo, NsdManager.PROTOCOL_DNS_SD, airTunesListener);

            NsdServiceInfo serviceInfo2 = new NsdServiceInfo();
            // Unlike the RAOP name, the AirPlay service name is the channel name alone.
            serviceInfo2.setServiceName(serverName);
            serviceInfo2.setServiceType("_airplay._tcp");
            for (Object o2 : airplayTxtRecords.keySet()) {
                String key2 = (String) o2;
                serviceInfo2.setAttribute(key2, (String) airplayTxtRecords.get(key2));
            }
            serviceInfo2.setPort(port);
            airplayListener = new AirPlayListener(this);
            nsdManager.registerService(serviceInfo2, NsdManager.PROTOCOL_DNS_SD, airplayListener);
            // Listener results arrive asynchronously, so the wait for them happens on a separate
            // thread while this method returns.
            new Thread(new RegistrationResultNotifier(this, port)).start();
        } catch (Exception e) {
            // Waiting callbacks are told of the failure, so discovery can fall back to JmDNS.
            WXCastLog.d(TAG, "startService Exception" + e.toString());
            notifyResult(this, false, port);
        }
    }

    public final void stopService() {
        // 注销已注册的 NSD 服务
        try {
            // Null checks make stopService harmless before any start or when called twice.
            if (airTunesListener != null) {
                AirTunesListener listener = airTunesListener;
                try {
                    // Each unregister has its own try, so a failure on one still lets the other
                    // run and the fields reset.
                    nsdManager.unregisterService(listener);
                } catch (Exception e) {
                    WXCastLog.d(TAG, "stopService Exception" + e.toString());
                }
                airTunesListener = null;
            }
            if (airplayListener != null) {
                AirPlayListener listener2 = airplayListener;
                try {
                    nsdManager.unregisterService(listener2);
                } catch (Exception e) {
                    WXCastLog.d(TAG, "stopService Exception" + e.toString());
                }
                airplayListener = null;
            }
            //状态复位
            registrationCount = 0;
            airplayRegistered = false;
            airTunesRegistered = false;
            // Cleared even when an unregister above failed.
            NsdAirPlayServer.instance = null;
        } catch (Exception e) {
            WXCastLog.d(TAG, "stopService Exception" + e.toString());
        }
    }

    @Override
    public final void run() {
        // 未获取到 NsdManager 时不启动
        if (nsdManager == null) return;
        startService(port);
    }
}
