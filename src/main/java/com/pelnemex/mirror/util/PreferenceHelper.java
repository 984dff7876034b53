package com.pelnemex.mirror.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelnemex.mirror.GlobalApplication;

/**
 * SharedPreferences by store name: each call names its file ("setting_info", "other_info",
 * "tip_info", "base_info") and the key within it.
 */
public class PreferenceHelper {

    public static PreferenceHelper getInstance() {
        return Holder.INSTANCE;
    }

    private SharedPreferences prefs(String fileName) {
        return GlobalApplication.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String fileName, String key, boolean defValue) {
        return prefs(fileName).getBoolean(key, defValue);
    }

    public int getInt(String fileName, String key, int defValue) {
        return prefs(fileName).getInt(key, defValue);
    }

    public long getLong(String fileName, String key, long defValue) {
        return prefs(fileName).getLong(key, defValue);
    }

    public String getString(String fileName, String key, String defValue) {
        return prefs(fileName).getString(key, defValue);
    }

    public void putBoolean(String fileName, String key, boolean value) {
        prefs(fileName).edit().putBoolean(key, value).apply();
    }

    public void putInt(String fileName, String key, int value) {
        prefs(fileName).edit().putInt(key, value).apply();
    }

    public void put(String fileName, String key, int value) {
        putInt(fileName, key, value);
    }

    public void putLong(String fileName, String key, long value) {
        prefs(fileName).edit().putLong(key, value).apply();
    }

    public void putString(String fileName, String key, String value) {
        prefs(fileName).edit().putString(key, value).apply();
    }

    protected PreferenceHelper() {
    }

    private static abstract class Holder {
        static final PreferenceHelper INSTANCE = new PreferenceHelper();
    }
}
