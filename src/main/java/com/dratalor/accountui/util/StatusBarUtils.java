package com.dratalor.accountui.util;

import android.content.Context;

/**
 * Status bar size under the name the mirror play screens call it by: DensityUtil's.
 */
public final class StatusBarUtils {

    private StatusBarUtils() {
    }

    /** Height of the system status bar in pixels, 0 when the system does not say. */
    public static int getStatusBarHeight(Context context) {
        return com.pelnemex.mirror.util.DensityUtil.getStatusBarHeight(context);
    }
}
