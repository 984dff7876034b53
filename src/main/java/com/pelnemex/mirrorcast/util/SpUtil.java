/*
 * Lazily created singleton that reads and writes typed values in named, private SharedPreferences
 * files. It uses the context it captured once from MirrorCastApplication. Each method looks up the
 * named file on every call. Getters return the default when the key is missing, and setters write
 * one key and commit it synchronously.
 */
package com.pelnemex.mirrorcast.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelnemex.mirrorcast.MirrorCastApplication;

public class SpUtil {

    private Context context;

    /**
     * Runs on the first getInstance call, so MirrorCastApplication must already have its instance
     * and context by then.
     */
    private SpUtil() {
        context = MirrorCastApplication.getInstance().getContext();
    }

    public static SpUtil getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Holder idiom: the JVM creates the instance on first access to this class, and class loading
     * makes that thread-safe.
     */
    private static abstract class InstanceHolder {
        public final static SpUtil instance = new SpUtil();
    }

    //从SP中读出数据
    public int getInt2(String spName, String key, int defValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // SharedPreferences throws ClassCastException if the key holds a value of another type.
        return sharedPreferences.getInt(key, defValue);
    }

    //从SP中读出数据
    public boolean getBoolean3(String spName, String key, Boolean defValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, defValue);
    }

    //从SP中读出数据
    public float getFloat2(String spName, String key, float defValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return sharedPreferences.getFloat(key, defValue);
    }

    //从SP中读出数据
    public String getString2(String spName, String key, String defValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defValue);
    }

    //将数据写入SP中
    public void putInt(String spName, final String key, final int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        // commit blocks until the write finishes. Its success flag is not passed back to the
        // caller.
        editor.commit();
    }

    //将数据写入SP中
    public void putFloat(String spName, final String key, final float value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    //将数据写入SP中
    public void putString(String spName, final String key, final String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    //将数据写入SP中
    public void putBoolean(String spName, final String key, final Boolean value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

}
