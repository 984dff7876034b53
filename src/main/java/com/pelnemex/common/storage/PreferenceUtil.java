package com.pelnemex.common.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelnemex.common.CommonApplication;

/**
 * Named SharedPreferences stores: each call names the store (file) and the key.
 */
public class PreferenceUtil {

    private static final PreferenceUtil INSTANCE = new PreferenceUtil();

    private Context context;

    protected PreferenceUtil() {
    }

    public static PreferenceUtil getInstance() {
        return INSTANCE;
    }

    /** Keeps the application context of the context given. */
    public PreferenceUtil attachContext(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return this;
    }

    private SharedPreferences store(String name) {
        Context ctx = context != null ? context : CommonApplication.getContext();
        if (ctx == null) {
            throw new IllegalStateException("PreferenceUtil has no context: CommonInitializer did not run");
        }
        return ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String store, String key, String defValue) {
        return store(store).getString(key, defValue);
    }

    public void putString(String store, String key, String value) {
        store(store).edit().putString(key, value).apply();
    }

    public int getInt(String store, String key, int defValue) {
        return store(store).getInt(key, defValue);
    }

    public void putInt(String store, String key, int value) {
        store(store).edit().putInt(key, value).apply();
    }

    public long getLong(String store, String key, long defValue) {
        return store(store).getLong(key, defValue);
    }

    public void putLong(String store, String key, long value) {
        store(store).edit().putLong(key, value).apply();
    }
}
