package com.pelnemex.mirrorcast.util;

import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;

/**
 * NetWorkUtil under the name the home screen uses (it empties the cached localIp when Wi-Fi goes).
 */
public class AppInfoUtil extends NetWorkUtil {

    private AppInfoUtil() {
    }
}
