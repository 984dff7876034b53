/*
 * Applies an activation result on the main thread, where ActivateTask posts it. If active is
 * already true, it leaves every flag untouched. Otherwise it sets active from the result and, on
 * success, asks the activation manager which of two named features this activeId includes.
 */
package com.pelnemex.amcastreceiver.api;

import com.pelnemex.sdk.manager.WxActiveManager;
import com.pelnemex.sdk.model.ActiveResult;

class ActivateResultTask implements Runnable {
    final ActivateTask owner;
    final ActiveResult result;

    ActivateResultTask(ActivateTask owner, ActiveResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        if (CastReceiverApi.active) return;
        CastReceiverApi.active = result.isSuccess();
        if (CastReceiverApi.active) {
            CastReceiverApi.dataCallbackSupported = WxActiveManager.getInstance(owner.application).containsFunction("源数据回调",
                    owner.activeId, "android-amcast-receiver");
            CastReceiverApi.multiScreenSupported = WxActiveManager.getInstance(owner.application).containsFunction("接收多投",
                    owner.activeId, "android-amcast-receiver");
        }
    }
}
