package com.pelnemex.common.business.cache;

import android.content.Context;

import com.pelnemex.common.storage.PreferenceUtil;

/**
 * The common library's persisted values: the device hash, in the "base_info" store.
 */
public class CommonCache {

    private static final String STORE = "base_info";
    private static final String KEY_DEVICE_HASH = "KEY_DEVICE_HASH";

    public static String getDeviceHash(Context context) {
        return PreferenceUtil.getInstance().attachContext(context).getString(STORE, KEY_DEVICE_HASH, "");
    }

    public static void saveDeviceHash(Context context, String hash) {
        PreferenceUtil.getInstance().attachContext(context).putString(STORE, KEY_DEVICE_HASH, hash);
    }
}
