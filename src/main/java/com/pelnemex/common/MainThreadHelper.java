package com.pelnemex.common;

import android.os.Handler;

/**
 * HandlerUtil's main-thread handler under the name the older account screens use.
 */
public class MainThreadHelper {

    public static Handler getHandler() {
        return HandlerUtil.getMainHandler();
    }
}
