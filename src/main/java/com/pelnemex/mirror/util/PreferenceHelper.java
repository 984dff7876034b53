package com.pelnemex.mirror.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelnemex.common.storage.PreferenceUtil;
import com.pelnemex.mirror.GlobalApplication;

/**
 * SharedPreferences by store name: each call names its file ("setting_info", "other_info",
 * "tip_info", "base_info") and the key within it. The common PreferenceUtil holds the string,
 * int and long values; the flags are kept here.
 */
public class PreferenceHelper extends PreferenceUtil {

    public static PreferenceHelper getInstance() {
        return Holder.INSTANCE;
    }

    private SharedPreferences prefs(String fileName) {
        return GlobalApplication.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String fileName, String key, boolean defValue) {
        return prefs(fileName).getBoolean(key, defValue);
    }

    public void putBoolean(String fileName, String key, boolean value) {
        prefs(fileName).edit().putBoolean(key, value).apply();
    }

    public void put(String fileName, String key, int value) {
        putInt(fileName, key, value);
    }

    protected PreferenceHelper() {
    }

    private static abstract class Holder {
        static final PreferenceHelper INSTANCE = new PreferenceHelper();
    }
}
