package com.pelnemex.common;

import android.view.Surface;
import android.view.WindowManager;

/**
 * Window helpers.
 */
public class WindowUtil {

    /** The display rotation in degrees: 0, 90, 180 or 270. */
    public static int getDisplayRotation(WindowManager windowManager) {
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }
}
