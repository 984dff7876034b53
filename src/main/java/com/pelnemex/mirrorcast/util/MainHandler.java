/*
 * Holds one process-wide Handler bound to the main Looper for posting work to the UI thread. The
 * setter replaces it for every later caller.
 */
package com.pelnemex.mirrorcast.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class MainHandler {
    private static Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };


    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static void setMainHandler(Handler mainHandler) {
        MainHandler.mainHandler = mainHandler;
    }

}
