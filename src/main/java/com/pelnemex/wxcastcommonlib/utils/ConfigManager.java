package com.pelnemex.wxcastcommonlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The cast library's settings store, opened once by WxCastCommonApplication.init.
 */
public final class ConfigManager {

    private static SharedPreferences preferences;

    private ConfigManager() {
    }

    public static void init(Context context) {
        if (preferences == null) {
            preferences = context.getApplicationContext().getSharedPreferences("wxcast_config", Context.MODE_PRIVATE);
        }
    }

    public static SharedPreferences getPreferences() {
        return preferences;
    }
}
