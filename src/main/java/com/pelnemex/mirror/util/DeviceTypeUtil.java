package com.pelnemex.mirror.util;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Whether the app runs on a TV (UI mode television).
 */
public abstract class DeviceTypeUtil {

    public static boolean isTv(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }
}
