package com.pelnemex.mirrorcast;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.pelnemex.wxcastcommonlib.WxCastCommonApplication;

import java.util.List;

/**
 * The sender's process-wide state: the app context, the name shown to receivers, the intent the
 * cast notification opens, the real screen size and rotation at start, and a few switches set
 * by the host app. Filled by initWithName from MirrorCastSender.init.
 */
public final class MirrorCastApplication {

    private static final MirrorCastApplication INSTANCE = new MirrorCastApplication();

    private static Context context;

    public static int screenWidth;
    public static int screenHeight;
    public static int screenDpi;
    public static int densityDpi;
    /** Display rotation (Surface.ROTATION_*) when the screen size was read. */
    public static int initRotation;
    public static int videoWidth;
    public static int videoHeight;

    private String deviceName = "";
    private Intent notificationIntent;
    private int deviceType;
    private long heartBeatTimeOut = 15000;
    private boolean tableDevice;
    private boolean adaptTv;

    private MirrorCastApplication() {
    }

    public static MirrorCastApplication getInstance() {
        return INSTANCE;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Current rotation of the default display, Surface.ROTATION_0..ROTATION_270 (0..3).
     */
    public static int getDisplayRotation() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getRotation();
    }

    public void initWithName(Application application, Intent notificationIntent, String name) {
        context = application.getApplicationContext();
        this.notificationIntent = notificationIntent;
        if (name != null) {
            deviceName = name;
        }
        WxCastCommonApplication.getInstance().init(context);
        correctScreenSize();
    }

    /**
     * Reads the real (full) display size and density again, and the rotation they belong to.
     */
    public void correctScreenSize() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        screenDpi = metrics.densityDpi;
        densityDpi = metrics.densityDpi;
        initRotation = wm.getDefaultDisplay().getRotation();
        videoWidth = screenWidth;
        videoHeight = screenHeight;
    }

    /** True once initWithName has run. */
    public boolean isReady() {
        return context != null;
    }

    public Intent getNotificationIntent() {
        return notificationIntent;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public long getHeartBeatTimeOut() {
        return heartBeatTimeOut;
    }

    public void setHeartBeatTimeOut(long heartBeatTimeOut) {
        this.heartBeatTimeOut = heartBeatTimeOut;
    }

    public void setTableDevice(boolean tableDevice) {
        this.tableDevice = tableDevice;
    }

    public boolean isAdaptTv() {
        return adaptTv;
    }

    public void setAdaptTv(boolean adaptTv) {
        this.adaptTv = adaptTv;
    }

    /** The app's version code, sent to receivers as VersionCode. */
    public int getVersionCode() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /** Whether this process is the foreground app (audio capture is only allowed then). */
    public boolean isAppForeground() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == android.os.Process.myPid()) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
