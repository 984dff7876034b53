package com.pelnemex.wxcastcommonlib.utils;

import android.content.Context;

import java.io.File;

/**
 * The folders the cast library writes to: logs (one sub-folder a day) and cache. Set by init,
 * which WxCastCommonApplication.init runs before the logger.
 */
public final class WxCastStorageUtil {

    public static String ROOT_DIR = "";
    public static String LOG_DIR = "";
    public static String CACHE_DIR = "";

    private WxCastStorageUtil() {
    }

    public static void init(Context context) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        ROOT_DIR = root.getAbsolutePath() + File.separator + "wxcast";
        LOG_DIR = ROOT_DIR + File.separator + "log";
        CACHE_DIR = context.getCacheDir().getAbsolutePath() + File.separator + "wxcast";
        createDir(LOG_DIR);
        createDir(CACHE_DIR);
    }

    /**
     * Makes the folder and its parents if missing; true when it exists afterwards.
     */
    public static boolean createDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
}
