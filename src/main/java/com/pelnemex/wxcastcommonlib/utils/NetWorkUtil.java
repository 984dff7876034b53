package com.pelnemex.wxcastcommonlib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.util.Enumeration;

public class NetWorkUtil {

    /**
     * The last address found; WifiChangeReceiver empties it when the network changes.
     */
    public static String localIp = "";

    protected NetWorkUtil() {
    }

    /**
     * This device's IPv4 address on the local network (wlan, eth or ap interface first, then any
     * other non-loopback one); "" when there is none. Cached in localIp.
     */
    public static String getIpAddress() {
        if (!TextUtils.isEmpty(localIp)) {
            return localIp;
        }
        String preferred = "";
        String other = "";
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            while (nis != null && nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                String name = ni.getName();
                boolean lan = name.startsWith("wlan") || name.startsWith("eth") || name.startsWith("ap");
                Enumeration<InetAddress> ias = ni.getInetAddresses();
                while (ias.hasMoreElements()) {
                    InetAddress ia = ias.nextElement();
                    if (ia instanceof Inet4Address && !ia.isLoopbackAddress()) {
                        if (lan && TextUtils.isEmpty(preferred)) {
                            preferred = ia.getHostAddress();
                        } else if (TextUtils.isEmpty(other)) {
                            other = ia.getHostAddress();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        localIp = !TextUtils.isEmpty(preferred) ? preferred : other;
        return localIp;
    }

    /**
     * The Wi-Fi address when Wi-Fi has one, else the interface address of getIpAddress().
     */
    public static String getIpAddress(Context context) {
        if (context != null) {
            try {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null && wifiManager.isWifiEnabled() && wifiManager.getConnectionInfo() != null) {
                    int ip = wifiManager.getConnectionInfo().getIpAddress();
                    if (ip != 0) {
                        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return getIpAddress();
    }

    /**
     * Whether this phone runs a Wi-Fi hotspot (WifiManager's hidden isWifiApEnabled).
     */
    public static boolean isApOn(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            Method method = wifiManager.getClass().getDeclaredMethod("isWifiApEnabled");
            method.setAccessible(true);
            return (Boolean) method.invoke(wifiManager);
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isConnectNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnect(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * True when a local TCP port is taken (it cannot be bound).
     */
    public static boolean isLoclePortUsing(int port) {
        ServerSocket socket = null;
        try {
            socket = new ServerSocket();
            socket.setReuseAddress(false);
            socket.bind(new InetSocketAddress(port));
            return false;
        } catch (IOException e) {
            return true;
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ignore) {
                }
            }
        }
    }
}
