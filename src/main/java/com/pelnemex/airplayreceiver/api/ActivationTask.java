/*
 * Runs the network activation flow. It reports activation with the app key and device key, asks
 * whether the device is now active, stores the answer in AirPlayReceiverCore.activated and reports
 * it through the optional callback. It then records three feature flags on AirPlayReceiverCore.
 */
package com.pelnemex.airplayreceiver.api;

import android.app.Application;

import com.pelnemex.airplay.advanced.api.callback.WxAirplayInitCallback;
import com.pelnemex.sdk.manager.WxActiveManager;
import com.pelnemex.sdk.model.ActiveResult;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

/**
 * 异步激活并查询功能项的 Runnable
 */
public final class ActivationTask implements Runnable {

    public final Application application;
    public final String appKey;
    public final String deviceKey;
    public final WxAirplayInitCallback callback;

    /**
     * id is stored as deviceKey and used for the activation report as well as for the status and
     * feature queries.
     */
    public ActivationTask(Application app, String key, String id, WxAirplayInitCallback cb) {
        this.application = app;
        this.appKey = key;
        this.deviceKey = id;
        this.callback = cb;
    }

    @Override
    public final void run() {
        // 上报激活
        WxActiveManager.getInstance(application).active(
                application, appKey, deviceKey, "android-airplay-receiver", "1.0.1");

        // 查询激活状态
        ActiveResult r = WxActiveManager.getInstance(application).isActive(deviceKey, "android-airplay-receiver");

        // The callback fires only while activation is still false; once a run succeeds, later runs
        // neither change the flag nor call the callback again.
        if (!AirPlayReceiverCore.activated) {
            AirPlayReceiverCore.activated = r.isSuccess();
            if (AirPlayReceiverCore.activated) {
                if (callback != null) { callback.onSuccess(); }
            } else if (callback != null) {
                callback.onFail(r.getFailCode(), r.getFailMsg());
            }
        }

        // 查询已开通的功能项
        AirPlayReceiverCore.qualityAdjustSupported = WxActiveManager.getInstance(application)
                .containsFunction("安卓接收IOS画质调整", deviceKey, "android-airplay-receiver");
        // These flags are rewritten on every run, whether or not activation succeeded.
        AirPlayReceiverCore.sourceDataCallbackSupported = WxActiveManager.getInstance(application)
                .containsFunction("源数据回调", deviceKey, "android-airplay-receiver");
        AirPlayReceiverCore.multiCastSupported = WxActiveManager.getInstance(application)
                .containsFunction("接收多投", deviceKey, "android-airplay-receiver");

        WXCastLog.d("AirPlayReceiver",
                "net active" + AirPlayReceiverCore.activated + " functions：" + AirPlayReceiverCore.qualityAdjustSupported
                        + AirPlayReceiverCore.sourceDataCallbackSupported);
    }
}
