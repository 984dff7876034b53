package com.pelnemex.wxcastcommonlib.utils;

import android.view.WindowManager;

public final class WindowUtil {

    private WindowUtil() {
    }

    /**
     * The default display's rotation as Surface.ROTATION_0..ROTATION_270 (0..3).
     */
    public static int getDisplayRotation(WindowManager windowManager) {
        return windowManager.getDefaultDisplay().getRotation();
    }
}
