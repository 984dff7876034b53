package com.pelnemex.payment.ui.helper;

import android.app.Activity;
import android.content.res.Resources;

/**
 * Status bar size for the payment pages' title bars.
 */
public final class StatusBarHelper {

    private StatusBarHelper() {
    }

    /** Height of the system status bar in pixels, 0 when the system does not say. */
    public static int getStatusBarHeight(Activity activity) {
        Resources res = activity.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
