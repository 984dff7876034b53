package com.pelnemex.common.storage;

import android.content.Context;

import java.io.File;

/**
 * The app's storage directories.
 */
public class StoragePath {

    /** The external cache directory when there is one, else the internal cache directory. */
    public static File getCacheDirectory(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
