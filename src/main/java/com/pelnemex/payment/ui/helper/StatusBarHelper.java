package com.pelnemex.payment.ui.helper;

import android.app.Activity;

/**
 * Status bar size for the payment pages' title bars.
 */
public final class StatusBarHelper {

    private StatusBarHelper() {
    }

    /** Height of the system status bar in pixels, 0 when the system does not say. */
    public static int getStatusBarHeight(Activity activity) {
        return com.pelnemex.mirror.util.DensityUtil.getStatusBarHeight(activity);
    }
}
