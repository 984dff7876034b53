package com.pelnemex.common.storage;

import android.content.Context;
import android.net.Uri;

/**
 * Remembers the SD card tree URI the user granted (Storage Access Framework).
 */
public class StorageUtils {

    private static final String STORE = "base_info";
    private static final String KEY_TREE_URI = "KEY_EXT_SD_TREE_URI";

    public static void saveTreeUri(Context context, Uri uri) {
        PreferenceUtil.getInstance().attachContext(context)
                .putString(STORE, KEY_TREE_URI, uri == null ? "" : uri.toString());
    }
}
