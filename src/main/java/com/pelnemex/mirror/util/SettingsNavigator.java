package com.pelnemex.mirror.util;

import android.app.Activity;

/**
 * Opens the system settings where the control (accessibility) service is turned on
 * (ControlServiceUtil).
 */
public abstract class SettingsNavigator {

    public static void openSettings(Activity activity) {
        ControlServiceUtil.openServiceSetting(activity);
    }
}
