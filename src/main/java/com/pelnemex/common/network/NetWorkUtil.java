package com.pelnemex.common.network;

import android.content.Context;

import com.pelnemex.common.Thread.ThreadManager;
import com.pelnemex.common.business.api.AppConfig;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Network state, the device's LAN address, free ports and the public address as the maker's
 * support server sees it.
 */
public class NetWorkUtil {

    public interface IpCallback {
        void onIp(String ip);
    }

    public static boolean isConnectNet(Context context) {
        return context != null && com.pelnemex.wxcastcommonlib.utils.NetWorkUtil.isConnectNet(context);
    }

    public static boolean isNetConnect(Context context) {
        return isConnectNet(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return isConnectNet(context);
    }

    public static boolean isConnected(Context context) {
        return isConnectNet(context);
    }

    /** The Wi-Fi IPv4 address, else the first non-loopback IPv4 address, else "". */
    public static String getIpAddress(Context context) {
        return com.pelnemex.wxcastcommonlib.utils.NetWorkUtil.getIpAddress(context);
    }

    /** True when no server socket can be bound to the port. */
    public static boolean isPortInUse(int port) {
        return com.pelnemex.wxcastcommonlib.utils.NetWorkUtil.isLoclePortUsing(port);
    }

    /**
     * Asks the support server for this device's public address on a pool thread and hands it to
     * the callback ("" when the request fails).
     */
    public static void getPublicIpAddress(Context context, final IpCallback callback) {
        ThreadManager.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                String ip = "";
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(AppConfig.getCommonHost() + "/base/support/ip").openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    if (conn.getResponseCode() == 200) {
                        try (InputStream in = conn.getInputStream()) {
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            byte[] buf = new byte[1024];
                            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                            ip = new JSONObject(out.toString("UTF-8")).optString("ip");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) conn.disconnect();
                }
                if (callback != null) {
                    callback.onIp(ip);
                }
            }
        });
    }
}
