/*
 * Builds the DeviceModel that describes this device to a peer. It fills the session id, device id,
 * manufacturer, name, web-service port, type and version from app-wide singletons. When a Context
 * is given, it also fills the IP address and the screen size in density-independent units.
 */
package com.pelnemex.mirrorcast.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.pelnemex.mirrorcast.DeviceModel;
import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.manager.MirrorSettingManager;
import com.pelnemex.mirrorcast.screencast.jetty.MirrorWebService;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;

public abstract class DeviceInfoUtil2 {
    public static String sessionId = "";  //投屏的sessionId

    public static DeviceModel createDeviceInfo(Context context) {
        DeviceModel deviceModel = new DeviceModel();
        // Filled once with the current time in milliseconds as text. Every later model reuses it
        // while the field stays non-empty.
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = String.valueOf(System.currentTimeMillis());
        }
        deviceModel.setSessionId(sessionId);
        deviceModel.setDeviceId(MirrorSettingManager.getInstance().getDeviceId());
        deviceModel.setManufacturer(android.os.Build.MANUFACTURER.toLowerCase());
        deviceModel.setDeviceName(MirrorCastApplication.getInstance().getDeviceName());
        deviceModel.setPort(MirrorWebService.port);
        deviceModel.setDeviceType(MirrorCastApplication.getInstance().getDeviceType());
        deviceModel.setVersionCode(MirrorCastApplication.getInstance().getVersionCode());
        // A null context returns a model without IP or resolution.
        if (context == null) {
            return deviceModel;
        }
        deviceModel.setIp(NetWorkUtil.getIpAddress(context));
        try {
            WindowManager windowService = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowService.getDefaultDisplay().getRealMetrics(displayMetrics);
            // Math.round gives an int and /1000 is integer division, so the fraction is lost. 1080
            // px at density 2.75 gives 392.727, then 392727, then 392, shown as "392.0".
            float ratio = Math.round((displayMetrics.widthPixels / displayMetrics.density) * 1000) / 1000;    //横向
            float height = Math.round((displayMetrics.heightPixels / displayMetrics.density) * 1000) / 1000; //纵向，高度
            String ratioStr = ratio + "*" + height;
            deviceModel.setResolution(ratioStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceModel;
    }

}
