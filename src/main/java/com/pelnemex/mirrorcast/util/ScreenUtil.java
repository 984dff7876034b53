/*
 * Reports whether the display is off, using PowerManager.isScreenOn from the given Context.
 */
package com.pelnemex.mirrorcast.util;

import android.content.Context;
import android.os.PowerManager;

public abstract class ScreenUtil {

    /**
     * 对应的屏幕关闭
     */
    public static final boolean isScreenOff(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return !pm.isScreenOn();
    }


}
