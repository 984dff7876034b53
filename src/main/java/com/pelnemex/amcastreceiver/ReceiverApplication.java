/*
 * Holds process-wide receiver settings in one lazily created instance. init2 stores the
 * Application, its context, a license id and a device id, picks a UI mode value from the system UI
 * mode, and then measures the screen. The screen size lives in static fields, so it is measured
 * once and shared by all callers. getVersionCode, readScreenData, isTablet and isTelevision all
 * dereference the stored application or context, so init2 must run before any of them. Callbacks
 * and tuning values are plain fields that other classes set and read.
 */
package com.pelnemex.amcastreceiver;

import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.pelnemex.amcastreceiver.api.callback.CastCallback2;
import com.pelnemex.amcastreceiver.api.callback.MessageListener;
import com.pelnemex.amcastreceiver.api.callback.ReceiverCallback;
import com.pelnemex.amcastreceiver.api.callback.StateListener;
import com.pelnemex.common.DeviceUtil;
import com.pelnemex.wxcastcommonlib.WxCastCommonApplication;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

public class ReceiverApplication {
    /**
     * Static and written only by readScreenData; a zero width or height is what makes
     * readScreenData measure again.
     */
    public static int screenWidth, screenHeight;
    public static int screenDensity;
    private final String logTag = "AMCastReceiverApplication";
    private Application application;
    private CastCallback2 castCallback;
    private ReceiverCallback dataCallback;
    private boolean ready;
    private long timeoutMillis = 15000L;
    private Context context;
    private String appId;
    private String deviceId;
    private int uiMode;
    private boolean enabled = true;
    private boolean debug;
    private boolean released = false;
    private long intervalMillis = 1000L;
    private int lastMode = -1;

    private ReceiverApplication() {

    }

    public static ReceiverApplication getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The JVM initializes INSTANCE on the first getInstance call, which gives a single lazily
     * built instance without explicit locking.
     */
    private static abstract class InstanceHolder {
        public final static ReceiverApplication INSTANCE = new ReceiverApplication();
    }


    public int getUiMode() {
        return uiMode;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public StateListener getServiceCallback() {
        return null;
    }

    /**
     * Reads versionCode from this app's own package, and returns 0 if the package lookup throws
     * NameNotFoundException.
     */
    public int getVersionCode() {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        return 0;
    }

    public ReceiverCallback getDataCallback() {
        return dataCallback;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void init2(Application application, String licenseId) {
        this.application = application;
        this.appId = licenseId;
        WxCastCommonApplication.getInstance().init(application);
        // The context must be set before the device id lookup and before readScreenData, whose
        // helper isTelevision reads it through getContext.
        context = application.getApplicationContext();
        deviceId = DeviceUtil.getDeviceId(context);
        context = application.getApplicationContext();
        UiModeManager uiModeManager = (UiModeManager) application.getSystemService(Context.UI_MODE_SERVICE);
        int currentModeType = uiModeManager.getCurrentModeType();
        // A television UI mode type gives uiMode 4; every other mode type, such as normal, desk or
        // car, gives 3.
        if (currentModeType == Configuration.UI_MODE_TYPE_TELEVISION){
            uiMode = 4;
        }else {
            uiMode = 3;
        }
        readScreenData();
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setCastCallback(CastCallback2 castCallback) {
        this.castCallback = castCallback;
    }

    public void setDataCallback(ReceiverCallback dataCallback) {
        this.dataCallback = dataCallback;
    }

    public void setIntervalMillis(long interval) {
        intervalMillis = interval;
    }


    public void setServiceCallback(StateListener serviceCallback) {
    }

    public void setTimeoutMillis(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public void setUiMode(int mode) {
        uiMode = mode;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public MessageListener getMessageListener() {
        return null;
    }

    public CastCallback2 getCastCallback() {
        return castCallback;
    }

    public void readScreenData() {
        // Skips measuring once both sizes are non-zero, so later calls only log the cached values.
        if (screenWidth == 0 || screenHeight == 0) {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowMgr = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowMgr.getDefaultDisplay();
            // getRealMetrics reports the full display size, including the areas taken by the
            // system bars.
            display.getRealMetrics(metrics);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
            screenDensity = metrics.densityDpi;
            WXCastLog.d(logTag, "readScreenData mScreenW:" + screenWidth + "mScreenH:" + screenHeight);
            boolean tablet = isTablet();
            boolean TV = isTelevision();
            if (tablet) {
                WXCastLog.d(logTag, "是平板");
                String BOARD = Build.MODEL;
                if (BOARD.equals("NOH-AN00")) {
                    WXCastLog.d(logTag, "华为平板 NOH-AN00");
                }
                // For this one model the values are swapped when width exceeds height, so a
                // 2000x1200 reading becomes 1200x2000.
                if (BOARD.equals("PA2170")) {
                    WXCastLog.d(logTag, "VIVO PA2170");
                    int height = screenWidth;
                    int width = screenHeight;
                    if (height > width) {
                        screenWidth = width;
                        screenHeight = height;
                    }
                }
            } else {
                WXCastLog.d(logTag, "不是平板");
            }
            if (TV) {
                WXCastLog.d(logTag, "是TV");
            } else {
                WXCastLog.d(logTag, "不是TV");
            }
            // phones are kept in portrait orientation
            if (!tablet && !TV) {
                int height = screenWidth;
                int width = screenHeight;
                // Same swap as above: a phone read as 2400x1080 is stored as 1080x2400, while
                // 1080x2400 is left as is.
                if (height > width) {
                    screenWidth = width;
                    screenHeight = height;
                }
            }
        }
        WXCastLog.d(logTag, "initScreenData mScreenW:" + screenWidth + "mScreenH:" + screenHeight);
    }

    /**
     * Brands whose name contains either listed string count as non-tablets, using a case-sensitive
     * contains. Otherwise a screen layout size of large or bigger counts as a tablet.
     */
    public boolean isTablet() {
        String BRAND = Build.BRAND;
        if (BRAND.contains("AOYODKG")) {
            return false;
        }
        if (BRAND.contains("samsung")) {
            return false;
        }
        return (application.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Compares the current UI mode type with the television type, the same test init2 uses to pick
     * uiMode.
     */
    public boolean isTelevision() {
        UiModeManager uiModeManager = (UiModeManager) getContext().getSystemService(Context.UI_MODE_SERVICE);
        int currentModeType = uiModeManager.getCurrentModeType();
        return currentModeType == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }
}
