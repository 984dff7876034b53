package com.pelnemex.mirrorcast.util;

import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;

/**
 * NetWorkUtil under the name the QR code screen uses.
 */
public class NetworkUtil extends NetWorkUtil {

    private NetworkUtil() {
    }
}
