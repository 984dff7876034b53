/*
 * Holds the receiver's process-wide state as public fields: the service name, application context,
 * device ID, and per-channel managers and callbacks. init2 fills the name, context and ID and
 * registers lifecycle callbacks. It must run before the NSD or JmDNS registrars are built, since
 * they read channelName in their field initializers and deviceId or appContext when starting.
 * isAppInForeground is a stateless check of process importance.
 */
package com.pelnemex.airplayreceiver;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;

import com.pelnemex.airplay.advanced.receiver.AirPlayManager;
import com.pelnemex.airplayreceiver.api.callback.AudioChannelCallback;
import com.pelnemex.airplayreceiver.api.callback.OnlineVideoChannelCallback;
import com.pelnemex.airplayreceiver.api.callback.VideoChannelCallback;
import com.pelnemex.wxcastcommonlib.WxCastCommonApplication;
import com.pelnemex.wxcastcommonlib.utils.DeviceUtil;

import java.util.List;

/**
 * AirPlay 接收端全局状态与初始化
 */
public final class AirPlayReceiverSdk {

    public int state = 0;

    public String channelName;
    public boolean running;

    public Context appContext;
    public String deviceId;

    public AirPlayManager mirrorManager;
    public AirPlayManager videoManager;
    public AirPlayManager audioManager;
    public AirPlayManager onlineManager;

    public VideoChannelCallback videoCallback;
    public AudioChannelCallback audioCallback;
    public OnlineVideoChannelCallback onlineVideoCallback;

    public AirPlayReceiverSdk() {
    }

    /**
     * 初始化公共库、记录服务名与设备 ID，并注册 Activity 生命周期监听
     */
    public final void init2(Application application, String channel) {
        channelName = channel;

        WxCastCommonApplication.getInstance().init(application);

        appContext = application.getApplicationContext();
        // NsdAirPlayServer advertises this ID as its device identifier, cut to 30 characters when
        // longer than 31.
        deviceId = DeviceUtil.getNewDeviceId(appContext);

        // 查询当前 UI 模式（结果未使用）
        UiModeManager modeMgr = (UiModeManager) application.getSystemService(Context.UI_MODE_SERVICE);
        modeMgr.getCurrentModeType();

        application.registerActivityLifecycleCallbacks(new AppLifecycleCallbacks(this));
    }

    // 判断本应用进程是否处于前台
    public static boolean isAppInForeground(Activity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        String pkg = activity.getPackageName();
        // The system may return null here, which is treated as not in the foreground.
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (list == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo p : list) {
            // Only a process whose name equals the package name counts, so a secondary process
            // named with a ':' suffix never matches.
            boolean same = p.processName.equals(pkg);
            boolean front = p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            if (same && front) { return true; }
        }
        return false;
    }
}
