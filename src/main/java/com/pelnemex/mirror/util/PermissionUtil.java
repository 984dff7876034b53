package com.pelnemex.mirror.util;

import android.content.Context;

/**
 * Whether the app may show its floating window, which Huawei phones need before a cast
 * (OverlayPermissionUtil).
 */
public abstract class PermissionUtil {

    public static boolean checkOverlayPermission(Context context) {
        return OverlayPermissionUtil.isOverlayOpAllowed(context);
    }
}
