package com.pelnemex.mirror.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Whether the user has turned on the app's accessibility service (the control service through
 * which a receiver controls the phone) in the system settings.
 */
public abstract class AccessibilityUtils {

    public static boolean isServiceEnabled(Context context) {
        String enabled = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(enabled)) {
            return false;
        }
        // A colon-separated list of "package/service" names.
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        splitter.setString(enabled);
        String prefix = context.getPackageName() + "/";
        while (splitter.hasNext()) {
            if (splitter.next().startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAccessibilityServiceEnabled(Context context) {
        return isServiceEnabled(context);
    }
}
