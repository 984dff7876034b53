package com.pelnemex.wxcastcommonlib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public final class DeviceUtil {

    private DeviceUtil() {
    }

    /**
     * A random id made on first use and kept in the app's preferences, so it stays the same for
     * this install: 32 hex characters.
     */
    public static String getNewDeviceId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("wxcast_device", Context.MODE_PRIVATE);
        String id = sp.getString("device_id", "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
