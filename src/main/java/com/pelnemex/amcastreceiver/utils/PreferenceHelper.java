/*
 * Singleton that reads and writes boolean values in named private SharedPreferences files, using
 * the application context captured when getInstance is first called.
 */
package com.pelnemex.amcastreceiver.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelnemex.amcastreceiver.ReceiverApplication;

public class PreferenceHelper {

    private Context context;

    public static PreferenceHelper getInstance() {
        return Holder.instance;
    }

    private static abstract class Holder {
        public static final PreferenceHelper instance = new PreferenceHelper();
    }

    private PreferenceHelper() {
        context = ReceiverApplication.getInstance().getContext();
    }

    public boolean getBoolean2(String fileName, String key, Boolean defaultVal) {
        SharedPreferences preferenceFile = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // defaultVal is unboxed, so passing null throws NullPointerException.
        return preferenceFile.getBoolean(key, defaultVal);
    }

    public void putBoolean(String fileName, String key, Boolean val) {
        SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, val);
        // commit writes synchronously, blocking the calling thread until the file is saved; its
        // success result is discarded.
        editor.commit();
    }
}
