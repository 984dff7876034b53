/*
 * Central static state for the receiver: activation and feature flags written by ActivationTask, a
 * lazily created singleton, and static helpers that end a mirror session or start the NDS service
 * once activated.
 */
package com.pelnemex.airplayreceiver.api;

import android.os.Build;
import android.util.Log;

import com.pelnemex.airplay.AirplayDisplay;

/**
 * AirPlay 接收能力入口：激活状态、功能项与镜像控制
 */
public final class AirPlayReceiverCore {

    /** 是否已激活 */
    public static volatile boolean activated;

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    public static volatile AirPlayReceiverCore instance; // 单例

    /** 功能项：安卓接收IOS画质调整 */
    public static boolean qualityAdjustSupported;
    /** 功能项：源数据回调 */
    public static boolean sourceDataCallbackSupported;
    /** 功能项：接收多投 */
    public static boolean multiCastSupported;

    /**
     * 获取单例
     */
    public static AirPlayReceiverCore getInstance() {
        if (instance == null) {
            synchronized (AirPlayReceiverCore.class) {
                if (instance == null) {
                    instance = new AirPlayReceiverCore();
                }
            }
        }
        return instance;
    }

    /**
     * 断开指定连接的镜像
     */
    public static void disconnectMirror(String ip) {
        try {
            AirplayDisplay.mOnlinePlayMap.remove(ip);
            // The key is parsed as a long, so a non-numeric value throws before either call and is
            // only logged, although the map entry was already removed.
            AirplayDisplay.DisconnectAirplayMirror(Long.parseLong(ip));
            AirplayDisplay.userStopAirplayMirror(Long.parseLong(ip));
        } catch (Exception e) {
            Log.e("AirPlayReceiver", "错误的ip");
        }
    }

    /**
     * 已激活时，非 x86 架构下启动 NDS 服务，并关闭自动关闭
     */
    public static void startNdsIfSupported() {
        if (activated) {
            String[] abis = Build.SUPPORTED_ABIS;
            boolean allow = true;
            // Any x86 or x86_64 entry blocks the service, e.g. x86_64 plus arm64-v8a leaves allow
            // false, while bAutoClose is still cleared.
            for (int i = 0; i < abis.length; i++) {
                if ("x86".equals(abis[i]) || "x86_64".equals(abis[i])) {
                    allow = false;
                }
            }
            if (allow) { AirplayDisplay.getInstance().startNDSService(); }
            AirplayDisplay.bAutoClose = false;
        }
    }
}
