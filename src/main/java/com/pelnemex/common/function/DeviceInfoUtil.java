package com.pelnemex.common.function;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Device facts for reports.
 */
public class DeviceInfoUtil {

    /** The full screen size as "WIDTHxHEIGHT" in pixels, e.g. "1080x2340". */
    public static String getDeviceResolution(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            metrics = context.getResources().getDisplayMetrics();
        }
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }
}
