package com.pelnemex.mirror.util;

import com.pelnemex.mirror.GlobalApplication;

/**
 * The app's own version, for server requests.
 */
public abstract class AppInfoUtil {

    public static String getVersionName() {
        return GlobalApplication.getVersionName();
    }
}
