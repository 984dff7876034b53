package com.pelnemex.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.pelnemex.common.Thread.ThreadManager;
import com.pelnemex.common.business.api.AppConfig;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Collections;

/**
 * Network state, the device's LAN address, free ports and the public address as the maker's
 * support server sees it.
 */
public class NetWorkUtil {

    public interface IpCallback {
        void onIp(String ip);
    }

    public static boolean isConnectNet(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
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
        if (context != null) {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi != null && wifi.getConnectionInfo() != null) {
                int ip = wifi.getConnectionInfo().getIpAddress();
                if (ip != 0) {
                    return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
                }
            }
        }
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** True when no server socket can be bound to the port. */
    public static boolean isPortInUse(int port) {
        try (ServerSocket socket = new ServerSocket(port)) {
            socket.setReuseAddress(true);
            return false;
        } catch (Exception e) {
            return true;
        }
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
