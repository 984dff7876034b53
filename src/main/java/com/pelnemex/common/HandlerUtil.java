package com.pelnemex.common;

import android.os.Handler;
import android.os.Looper;

/**
 * One handler on the main looper, for posting work to the main thread.
 */
public class HandlerUtil {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static Handler getMainHandler() {
        return MAIN_HANDLER;
    }
}
