/*
 * Stand-in for the maker's native cast-code library (com.pelnemex.wxnative.wxprotocol, a JNI
 * library with no sources or binaries in the tree). code2ipEx turns the cast code a receiver
 * shows into its LAN address. Here the code is read as the receiver's last octets, three decimal
 * digits each, on this device's own network prefix: a 9-digit code gives the last three octets
 * ("168001105" on 192.x.x.x -> 192.168.1.105), a 6-digit code the last two. Anything else, or
 * an octet over 255, gives "".
 */
package com.pelnemex.wxnative;

import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;

public final class wxprotocol {

    private wxprotocol() {
    }

    public static String code2ipEx(String code) {
        if (code == null || !code.matches("\\d{6}|\\d{9}")) {
            return "";
        }
        String local = NetWorkUtil.getIpAddress();
        String[] own = local == null ? new String[0] : local.split("\\.");
        int octets = code.length() / 3;
        if (own.length != 4) {
            return "";
        }
        StringBuilder ip = new StringBuilder();
        for (int i = 0; i < 4 - octets; i++) {
            ip.append(own[i]).append('.');
        }
        for (int i = 0; i < octets; i++) {
            int value = Integer.parseInt(code.substring(i * 3, i * 3 + 3));
            if (value > 255) {
                return "";
            }
            ip.append(value);
            if (i < octets - 1) {
                ip.append('.');
            }
        }
        return ip.toString();
    }
}
