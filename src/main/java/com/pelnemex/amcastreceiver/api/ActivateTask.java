/*
 * Runs on the "init" pool thread. It requests activation for the app key and activeId, then checks
 * the stored activation state and records that check's success in CastReceiverApi.activePending.
 * Finally it posts an ActivateResultTask to the main looper, so the active flag and feature flags
 * are set on the main thread.
 */
package com.pelnemex.amcastreceiver.api;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.pelnemex.amcastreceiver.api.callback.SuccessListener;
import com.pelnemex.sdk.manager.WxActiveManager;
import com.pelnemex.sdk.model.ActiveResult;

class ActivateTask implements Runnable {
    final Application application;
    final String appKey;
    final String activeId;

    ActivateTask(Application application, String appKey, String activeId, SuccessListener successListener) {
        this.application = application;
        this.appKey = appKey;
        this.activeId = activeId;
    }

    @Override
    public void run() {
        WxActiveManager.getInstance(application)
                .active(application, appKey, activeId, "android-amcast-receiver", "1.0.1");
        ActiveResult result = WxActiveManager.getInstance(application).isActive(activeId, "android-amcast-receiver");
        CastReceiverApi.activePending = result.isSuccess();
        new Handler(Looper.getMainLooper()).post(new ActivateResultTask(this, result));
    }
}
