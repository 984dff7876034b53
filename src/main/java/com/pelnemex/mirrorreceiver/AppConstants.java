/*
 * Keeps one shared app setup. init stores the Application, its application context and a channel
 * string, attaches the Application to the PreferenceUtil singleton, then fills the static screen
 * fields from the real display metrics. Until init runs, the context and channel are null and the
 * screen fields are zero. The soft-decode flag defaults to false until setSoftDecode changes it.
 */
package com.pelnemex.mirrorreceiver;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.pelnemex.common.logger.Logger;
import com.pelnemex.common.storage.PreferenceUtil;

public class AppConstants {
    public static int screenHeight;
    public static int screenWidth;
    public static int screenDpi;

    private final String tag = "MirrorCastApplication";
    private Application application;
    private Context appContext;
    private String channel;

    private boolean enabled;

    public static AppConstants getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The JVM initialises this holder once, on the first getInstance call, so every caller shares
     * one instance without locking.
     */
    private static abstract class InstanceHolder {
        static final AppConstants INSTANCE = new AppConstants();
    }

    private void initScreenData() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getRealMetrics(displayMetrics);

        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        screenDpi = displayMetrics.densityDpi;

        // Phones are stored in portrait dimensions, tablets in landscape
        if (!isTablet(appContext)) {
            Logger.d(tag, "不是平板 切换分辨率!");
            // Phone example: a landscape reading of width 2400 and height 1080 becomes width 1080
            // and height 2400.
            if (screenHeight < screenWidth) {
                int temp = screenHeight;
                screenHeight = screenWidth;
                screenWidth = temp;
            }
        } else {
            Logger.d(tag, "是平板 切换分辨率!");
            // Tablet example: height 2560 and width 1600 becomes height 1600 and width 2560.
            if (screenHeight > screenWidth) {
                int temp = screenHeight;
                screenHeight = screenWidth;
                screenWidth = temp;
            }
        }
        Logger.d(tag, "initScreenData mScreenH:" + screenHeight + "mScreenW:" + screenWidth);
    }

    public Context getAppContext() {
        return appContext;
    }

    public String getChannel() {
        return channel;
    }

    public void init(Application application, String channel) {
        this.application = application;
        this.channel = channel;
        this.appContext = application.getApplicationContext();
        PreferenceUtil.getInstance().attachContext(this.application);

        // This runs after appContext is set, because initScreenData asks that context for the
        // window service.
        initScreenData();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isTablet(Context context) {
        // Both the LARGE and XLARGE size buckets pass this comparison, so both count as tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public void setSoftDecode(boolean enabled) {
        this.enabled = enabled;
    }
}
