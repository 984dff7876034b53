/*
 * Wraps SharedPreferences access for the app. Each call opens the named preference file in private
 * mode, then reads one typed value or writes one. Reads return the given default when the key is
 * absent. Writes use commit, which saves synchronously on the calling thread; its success result
 * is not passed back.
 */
package com.pelnemex.mirrorreceiver.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelnemex.mirrorreceiver.AppConstants;

public class PreferenceHelper {

    /**
     * The context is captured when the singleton is created, so AppConstants must be
     * initialised before the first getInstance call.
     */
    private Context context = AppConstants.getInstance().getAppContext();

    public static PreferenceHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public boolean getBoolean3(String fileName, String tag, Boolean defValue) {
        SharedPreferences sharedpreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sharedpreferences.getBoolean(tag, defValue);
    }

    /**
     * SharedPreferences throws ClassCastException if the key holds a value of another type, so
     * each key must always be written with the same type.
     */
    public int getInt3(String fileName, String tag, int defValue) {
        SharedPreferences sharedpreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sharedpreferences.getInt(tag, defValue);
    }

    public String getString3(String fileName, String tag, String defValue) {
        SharedPreferences sharedpreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sharedpreferences.getString(tag, defValue);
    }

    public void putInt(String fileName, String tag, int value) {
        SharedPreferences sharedpreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putInt(tag, value);
        // commit blocks until the value is written; putString below works the same way.
        editor.commit();
    }

    public void putString(String fileName, String tag, String value) {
        SharedPreferences sharedpreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(tag, value);
        editor.commit();
    }

    private PreferenceHelper() {
    }

    private static abstract class SingletonHolder {
        public static final PreferenceHelper INSTANCE = new PreferenceHelper();
    }
}
