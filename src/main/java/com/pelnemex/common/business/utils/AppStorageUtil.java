package com.pelnemex.common.business.utils;

import android.content.Context;

import com.pelnemex.common.CommonApplication;

import java.io.File;

/**
 * The app's own directories: cache and logs, under the app's external files directory (the
 * internal one when there is none). Made when first read.
 */
public class AppStorageUtil {

    public static final String CACHE_DIR = dir("cache");
    public static final String LOG_DIR = dir("log");

    private static String dir(String name) {
        Context context = CommonApplication.getContext();
        File base;
        if (context == null) {
            base = new File(System.getProperty("java.io.tmpdir"));
        } else {
            base = context.getExternalFilesDir(null);
            if (base == null) {
                base = context.getFilesDir();
            }
        }
        File dir = new File(base, name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
