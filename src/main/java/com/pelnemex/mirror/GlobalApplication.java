package com.pelnemex.mirror;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.pelnemex.mirror.account.VipManager;
import com.pelnemex.mirror.agora.AgoraEngine;
import com.pelnemex.mirror.agora.rtc.RtcEventListener;
import com.pelnemex.mirror.manager.ActivityStack;
import com.pelnemex.mirror.bean.PromotionInfo;
import com.pelnemex.mirror.manager.ActivityStackManager;
import com.pelnemex.mirror.manager.AirplayManager;
import com.pelnemex.mirror.manager.BehaviorTrackerInitializer;
import com.pelnemex.mirror.manager.MirrorCastManager;
import com.pelnemex.mirror.manager.PromotionManager;
import com.pelnemex.mirror.manager.ReceiverManager;
import com.pelnemex.mirror.ui.activity.WelcomeActivity;
import com.pelnemex.mirror.util.BrowserConstants;
import com.pelnemex.tracker.TrackerInitializer;

import io.agora.rtc.RtcEngine;

/**
 * The Application: holds the one application context that the code reads under several names,
 * and starts the engines the rest of the app expects to be running.
 */
public class GlobalApplication extends Application {
    private static GlobalApplication instance;
    public static Context context;

    /** This phone's name as receivers and the cloud-code server see it. */
    public static String deviceName = "";
    /** The name the cloud-code request registers this app under: the device name. */
    public static String appTag = "";
    /** Screen size in pixels, read at start. */
    public static int screenWidth;
    public static int screenHeight;
    /** Channel of the room being received, sent with the next gateway action, then cleared. */
    public static String extraInfo = "";
    /** Channel to rejoin after the gateway reconnects, sent once with rejoin. */
    public static String rejoinChannelName = "";
    /** Channel of the running cloud cast. */
    public static String cloudChannelName = "";
    /** Option handed to the screenshot mirror. */
    public static int shotMirrorOption;

    private boolean needsRefresh;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        // each part starts its engines below its marker
        // part:foundation
        new com.pelnemex.common.CommonInitializer().create(this);
        new com.dratalor.commondata.CommonDataInitializer().create(this);
        // part:core
        readDevice();
        registerActivityLifecycleCallbacks(new ActivityTracker());
        AgoraEngine.getInstance().init(this, getString(R.string.agora_app_id));
        new TrackerInitializer().create(this);
        BehaviorTrackerInitializer.initBehaviorTracking(this);
        // the receivers HomeActivity starts listening with: phones (AMCast) and AirPlay
        ReceiverManager.getInstance().initialize(this, deviceName);
        AirplayManager.getInstance().init(this, deviceName);
        // part:cast-sender
        MirrorCastManager.getInstance().init(this, deviceName, new Intent(this, WelcomeActivity.class));
        // part:receivers
        // part:account
        com.pelnemex.account.AccountSdk.getInstance().attachApplication(this).setFacebookEnabled(true).init();
        // part:payment
        com.pelnemex.payment.PaymentSdk.getInstance().init(this).startListening();
        // part:ui
        com.pelnemex.browser.BrowserContext.getInstance().init(this);
    }

    private void readDevice() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
        screenHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
        String name = Settings.Global.getString(getContentResolver(), "device_name");
        deviceName = TextUtils.isEmpty(name) ? Build.MODEL : name;
        appTag = deviceName;
    }

    public static GlobalApplication getInstance() {
        return instance;
    }

    public static GlobalApplication getApp() {
        return instance;
    }

    public static GlobalApplication getApplication() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }

    /** The RTC engine holder; the engine itself is null when it could not be created. */
    public static AgoraEngine getRtcManager() {
        return AgoraEngine.getInstance();
    }

    public RtcEngine getRtcEngine() {
        return AgoraEngine.getInstance().getRtcEngine();
    }

    public void addRtcEventHandler(RtcEventListener listener) {
        AgoraEngine.getInstance().addRtcEventListener(listener);
    }

    public void removeRtcEventHandler(RtcEventListener listener) {
        AgoraEngine.getInstance().removeRtcEventListener(listener);
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** The display rotation: Surface.ROTATION_0 .. ROTATION_270. */
    public static int getScreenRotation() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getRotation();
    }

    public static String getChannel() {
        return BrowserConstants.channel;
    }

    public boolean isTablet() {
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** The USB-debugging guide check runs on phones only. */
    public boolean isUsbCheckEnabled() {
        return !isTablet();
    }

    /** Screen-size correction of the cast picture applies to phones only. */
    public boolean isScreenCorrectEnabled() {
        return !isTablet();
    }

    public boolean needsRefresh() {
        return needsRefresh;
    }

    public void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    /** Stops the cast: the sender's discovery and its mirror service. */
    public void stopCasting() {
        MirrorCastManager.getInstance().stopAllMirroring();
    }

    /**
     * After a received cast is closed: shows the promotion pop-up on the screen below, at most
     * once a day, unless there is no usable promotion, the user is a lifetime VIP or already
     * bought from it.
     */
    public void showPromotionAds() {
        PromotionManager promotions = PromotionManager.getInstance();
        PromotionInfo info = promotions.getPromotionInfo();
        if (info == null || info.getStatus() != 1 || TextUtils.isEmpty(info.getImage_url_default())) {
            return;
        }
        if (promotions.isShownForCurrentUser() || VipManager.getInstance().isLifetime()) {
            return;
        }
        if (DateUtils.isToday(promotions.getCastStopShowTime())) {
            return;
        }
        Activity top = ActivityStack.getInstance().topActivity();
        if (!(top instanceof FragmentActivity) || top.isFinishing()) {
            return;
        }
        FragmentManager fragments = ((FragmentActivity) top).getSupportFragmentManager();
        // the home screen's promotion pop-up (ui.dialog.AdsDialog)
        DialogFragment ads = (DialogFragment) fragments.getFragmentFactory()
                .instantiate(getClassLoader(), "com.pelnemex.mirror.ui.dialog.AdsDialog");
        ads.show(fragments, "ads");
        promotions.recordCastStopShowTime();
    }

    /** The AirPlay screen's name for showPromotionAds: run when it has been closed. */
    public void handleAirplayExit() {
        showPromotionAds();
    }

    public void exitApp() {
        ActivityStack.getInstance().exitApp();
    }

    /** Keeps the activity stacks that ActivityStack and ActivityStackManager callers read. */
    private static class ActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            ActivityStack.getInstance().pushActivity(activity);
            ActivityStackManager.getInstance().addActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ActivityStack.getInstance().removeActivity(activity);
            ActivityStackManager.getInstance().removeActivity(activity);
        }
    }
}
