/*
 * Advertises the receiver over JmDNS instead of NsdManager. run fills the TXT record maps and
 * creates two JmDNS instances on the device's current IP. It registers a RAOP and an AirPlay
 * service on the same port, sets both flags and starts a JmdnsResultNotifier thread that reports
 * to the waiting callbacks; a thrown exception sends it down a failure path instead. stopService
 * closes every instance held, resets the flags and clears the static instance.
 */
package com.pelnemex.airplayreceiver.dns;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.util.Log;

import com.pelnemex.airplayreceiver.SdkHolder;
import com.pelnemex.airplayreceiver.utils.MacAddressUtils;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

/**
 * 通过 JmDNS 注册 AirPlay 与 AirTunes(RAOP) Bonjour 服务
 */
public final class JmdnsAirPlayServer implements Runnable {

    public static JmdnsAirPlayServer instance;

    /**
     * Raw maps handed to ServiceInfo.create as TXT properties; each run overwrites the same keys,
     * so entries never accumulate.
     */
    public final HashMap airTunesTxtRecords = new HashMap<>();
    public final HashMap airplayTxtRecords = new HashMap<>();
    /**
     * Both services are registered on this one port, and run reads it once at the start.
     */
    public int port=5001;

    /**等待注册结果的回调列表*/
    public final ArrayList callbacks = new ArrayList<>();

    /**各服务是否注册成功*/
    public boolean airTunesRegistered = false;
    public boolean airplayRegistered = false;

    /**服务名*/
    public final String serverName = SdkHolder.sdk.channelName;

    public JmdnsAirPlayServer() {
    }

    /**
     * 将注册结果通知给所有回调并清空列表
     */
    public static void notifyResult(JmdnsAirPlayServer server, boolean success, int port) {
        // Callbacks run while the list's lock is held; each is called once per notify and the list
        // is then emptied, so a second notify reaches no one.
        synchronized (server.callbacks) {
            for (Object o : server.callbacks) {
                // Elements must implement JmdnsCallback, or this cast throws.
                JmdnsCallback cb = (JmdnsCallback) o;
                if (success) {
                    cb.success(port);
                } else {
                    cb.fail(port);
                }
            }
            server.callbacks.clear();
        }
    }

    // 获取 NsdManager（结果未使用）
    public static void obtainNsdManager(Context context) {
        NsdManager nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
    }

    /**
     * Every JmDNS instance created by run is appended here, so stopService can close all of them,
     * including ones from earlier runs.
     */
    public final LinkedList<JmDNS> jmdnsServices = new LinkedList<>();


    public final void stopService() {
        try {
           // Each close has its own try, so one failing instance does not stop the rest from
           // closing.
           for (JmDNS jm : jmdnsServices) {
                try {
                    jm.close();
                    WXCastLog.i(TAG, "Unregistered all services on " + jm.getName());
                } catch (IOException e) {
                    WXCastLog.e(TAG, "Level.WARNING Failed to unregister some services " + Log.getStackTraceString(e));
                }
            }
            jmdnsServices.clear();

            airTunesRegistered = false;
            airplayRegistered = false;
            // The static instance is cleared even when some closes failed, since those failures
            // are caught inside the loop.
            JmdnsAirPlayServer.instance = null;
        } catch (Exception e) {
            WXCastLog.d(TAG, "stopService Exception" + e.toString());
            e.printStackTrace();
        }
    }

    private final String TAG = "JmdnsAirplayServer";

    @Override
    public final void run() {
        int port = this.port;
        // Size before this run, used by the failure path to close only the instances this run
        // added.
        int before = jmdnsServices.size();
        try {
            WXCastLog.d(TAG, "startService Launched RTSP AirTurns service on port " + port + "AirPlay service on port " + port);

            if (MacAddressUtils.instance == null) {
                MacAddressUtils.instance = new MacAddressUtils();
            }
            String macAddress = MacAddressUtils.instance.getMacAddress();
            WXCastLog.d(TAG, "MacAddress:" + macAddress);
            // The AirPlay deviceid is the MAC address read here, and the same value begins both
            // service names below.
            airplayTxtRecords.put("deviceid", macAddress);
            airplayTxtRecords.put("model", "AppleTV3,2");
            airplayTxtRecords.put("srcvers", "220.68");
            airplayTxtRecords.put("vv", "2");
            airplayTxtRecords.put("flags", "0x4");
            airplayTxtRecords.put("pw", "false");
            airplayTxtRecords.put("pk", "f3769a660475d27b4f6040381d784645e13e21c53e6d2da6a8c3d757086fc336");
            airplayTxtRecords.put("features", "0x5A7FFFF7,0x1E");
            airplayTxtRecords.put("rmodel", "PC1.0");
            airplayTxtRecords.put("rrv", "1.01");
            airplayTxtRecords.put("rsv", "1.00");

            airTunesTxtRecords.put("txtvers", "1");
            airTunesTxtRecords.put("cn", "0,1,3");
            airTunesTxtRecords.put("ch", "2");
            airTunesTxtRecords.put("ek", "1");
            airTunesTxtRecords.put("et", "0,3,5");
            airTunesTxtRecords.put("sv", "false");
            airTunesTxtRecords.put("tp", "UDP");
            airTunesTxtRecords.put("sm", "false");
            airTunesTxtRecords.put("ss", "16");
            airTunesTxtRecords.put("sr", "44100");
            airTunesTxtRecords.put("vn", "65537");
            airTunesTxtRecords.put("da", "true");
            airTunesTxtRecords.put("md", "0,1,2");
            airTunesTxtRecords.put("am", "AppleTV3,2");
            airTunesTxtRecords.put("pw", "false");
            airTunesTxtRecords.put("vs", "220.68");
            airTunesTxtRecords.put("sf", "0x4");
            airTunesTxtRecords.put("ft", "0x5A7FFFF7,0x1E");
            airTunesTxtRecords.put("pk", "f3769a660475d27b4f6040381d784645e13e21c53e6d2da6a8c3d757086fc336");
            JmDNS jmdnsAirplay;
            JmDNS jmdnsApple;
            {
                InetAddress address = null;
                // The bind address is the device IP looked up through the context stored by
                // AirPlayReceiverSdk.init2.
                address = InetAddress.getByName(NetWorkUtil.getIpAddress(SdkHolder.sdk.appContext));
                jmdnsApple = JmDNS.create(address, serverName + "-jmdns");
                jmdnsServices.add(jmdnsApple);
                ServiceInfo serviceInfo;
                String name2 = serverName;
                String name3 = macAddress;

                // The RAOP service name has the form mac@serverName, and the AirPlay service below
                // uses the same form.
                serviceInfo = ServiceInfo.create("_raop._tcp.local.", name3 + "@" + name2, port, 0, 0, airTunesTxtRecords);
                jmdnsApple.registerService(serviceInfo);

                jmdnsAirplay = JmDNS.create(address, serverName + "-jmdns");
                jmdnsServices.add(jmdnsAirplay);
                jmdnsAirplay.registerService(ServiceInfo.create("_airplay._tcp.local.", macAddress + "@" + serverName, port, 0,0,airplayTxtRecords));

                // The flags are set only after both registerService calls return without throwing,
                // so the notifier started next reads them as true unless stopService runs first.
                airplayRegistered = true;
                airTunesRegistered = true;
                new Thread(new JmdnsResultNotifier(this, port)).start();
            }
        } catch (Exception e) {
            // No notifier starts on this path, so waiting callbacks are told of the failure here.
            // Instances created during this run are closed and removed from the list.
            airplayRegistered = false;
            airTunesRegistered = false;
            WXCastLog.d(TAG, "startService Failed" + e.toString());
            e.printStackTrace();
            // Example: if the list held 2 instances before and the second create of this run
            // threw, the size is 3 and one instance is closed and removed.
            while (jmdnsServices.size() > before) {
                try {
                    jmdnsServices.removeLast().close();
                } catch (IOException ignored) {
                }
            }
            notifyResult(this, false, port);
        }
    }
}
