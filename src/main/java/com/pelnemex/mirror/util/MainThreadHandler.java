package com.pelnemex.mirror.util;

import android.os.Handler;
import android.os.Looper;

/**
 * The one Handler on the main thread, under both names its callers use.
 */
public class MainThreadHandler {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static Handler getHandler() {
        return HANDLER;
    }

    public static Handler getInstance() {
        return HANDLER;
    }
}
