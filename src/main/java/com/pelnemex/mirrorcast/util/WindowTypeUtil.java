/*
 * Picks the overlay window type: TYPE_APPLICATION_OVERLAY on API 26 and later, TYPE_SYSTEM_ALERT
 * below that.
 */
package com.pelnemex.mirrorcast.util;

import android.os.Build;
import android.view.WindowManager;

public abstract class WindowTypeUtil {

    public static int getOverlayWindowType() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
    }


}
