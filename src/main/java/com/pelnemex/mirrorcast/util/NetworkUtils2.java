package com.pelnemex.mirrorcast.util;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.pelnemex.mirrorcast.service.NotificationMonitorService;

public final class NetworkUtils2 {

    private NetworkUtils2() {
    }

    /**
     * Whether the user granted notification access to NotificationMonitorService.
     */
    public static boolean isNotifyServiceEnabled(Context context) {
        String enabled = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (TextUtils.isEmpty(enabled)) {
            return false;
        }
        ComponentName ours = new ComponentName(context, NotificationMonitorService.class);
        for (String name : enabled.split(":")) {
            ComponentName cn = ComponentName.unflattenFromString(name);
            if (ours.equals(cn)) {
                return true;
            }
        }
        return false;
    }
}
