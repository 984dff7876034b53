package com.pelnemex.mirrorcast.util;

import android.os.Handler;

/**
 * MainHandler under the name the app's ListenerService uses: the handler the cast code posts to.
 */
public abstract class CastUtils extends MainHandler {

    public static void setHandler(Handler handler) {
        setMainHandler(handler);
    }
}
