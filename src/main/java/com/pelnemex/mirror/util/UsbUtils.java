package com.pelnemex.mirror.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * Developer options and USB debugging: reads their system settings and opens the settings pages
 * where the user turns them on.
 */
public class UsbUtils {

    public static boolean isDeveloperModeEnabled(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) == 1;
    }

    public static boolean isUsbDebugEnabled(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1;
    }

    /** USB debugging is on only with developer options on. */
    public static boolean isUsbDebugOpen(Context context) {
        return isDeveloperModeEnabled(context) && isUsbDebugEnabled(context);
    }

    /** Developer options are unlocked from the device info page (build number). */
    public static void guideDeveloperMode(Context context) {
        open(context, Settings.ACTION_DEVICE_INFO_SETTINGS);
    }

    public static void guideUsbDebug(Context context) {
        open(context, Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
    }

    private static void open(Context context, String action) {
        Intent intent = new Intent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
