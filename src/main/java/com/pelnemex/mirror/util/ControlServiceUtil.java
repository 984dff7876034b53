package com.pelnemex.mirror.util;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.pelnemex.common.logger.Logger;

/**
 * Opens the system's accessibility settings, where the user turns on the app's control service
 * (the receiver then controls the phone).
 */
public abstract class ControlServiceUtil {

    public static void openServiceSetting(Activity activity) {
        try {
            activity.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
        } catch (Exception e) {
            Logger.e("ControlServiceUtil", "open accessibility settings failed: " + e.getMessage());
        }
    }
}
