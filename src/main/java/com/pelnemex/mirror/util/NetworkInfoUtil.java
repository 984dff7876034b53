/*
 * Reports the device's local IPv4 address from wlan, eth or ap interfaces. It also labels the
 * current connection type as a short string, splitting Wi-Fi into 2.4 GHz and 5 GHz by frequency.
 */
package com.pelnemex.mirror.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.pelnemex.mirror.GlobalApplication;
import com.blankj.utilcode.util.NetworkUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public abstract class NetworkInfoUtil {
    public static String getLocalIpAddress() {
        // Stays empty if no interface qualifies or if enumeration fails with SocketException.
        String hostIp = "";
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            while (nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();
                Enumeration<InetAddress> ias = ni.getInetAddresses();
                // Matches by display-name prefix, so names such as "wlan0", "eth0" or "ap0"
                // qualify.
                if (ni.getDisplayName().startsWith("wlan")
                        || ni.getDisplayName().startsWith("eth") || ni.getDisplayName().startsWith("ap")) {
                    while (ias.hasMoreElements()) {
                        InetAddress ia = ias.nextElement();
                        if (!ia.isLoopbackAddress() && ia instanceof Inet4Address
                                && !TextUtils.isEmpty(ia.getHostAddress())) {
                            if (TextUtils.isEmpty(hostIp) || !hostIp.startsWith("192.168")) {
                                hostIp = ia.getHostAddress();
                            }
                        }
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return hostIp;
    }

    public static String getNetworkType() {
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
        switch (networkType) {
            case NETWORK_NO:
                return "No_Network";
            case NETWORK_WIFI:
                WifiManager wifiManager = (WifiManager) GlobalApplication.getInstance()
                        .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // Divides the frequency in MHz by 1000 with integer division. 5180 gives 5 and
                // 2437 gives 2. Anything else, such as 6135 giving 6, maps to an empty string.
                int fre = wifiInfo.getFrequency() / 1000;
                if (fre == 5) {
                    return "5GWiFi";
                } else if (fre == 2) {
                    return "2.4GWiFi";
                } else {
                    return "";
                }
            case NETWORK_4G:
                return "4G";
            case NETWORK_3G:
                return "3G";
            case NETWORK_2G:
                return "2G";
            case NETWORK_5G:
                return "5G";
            case NETWORK_ETHERNET:
                return "network_ethernet";
            // Covers every other type the library reports.
            default:
                return "Un_Know";
        }
    }
}
