/*
 * Turns a direct cast's outcome into fragment feedback: failure shows a tip and reports the
 * library's message, while success first starts an asynchronous VIP check for the fragment's
 * target IP.
 */
package com.pelnemex.mirror.ui.fragment;

import android.util.Log;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.manager.VipManager;
import com.pelnemex.mirrorcast.api.callback.CastCallback;

class DirectCastCallback implements CastCallback {
    final CaptureFragment owner;

    DirectCastCallback(CaptureFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFail(String msg) {
        owner.showErrorTip(owner.getString(R.string.cast_screen_failed));
        owner.reportScanResult(false, owner.castType, true, msg);
    }

    @Override
    public void onSuccess() {
        Log.d("devtest", "发送测试0");
        // The IP comes from the fragment itself, since this callback stores none.
        VipManager.getInstance().checkVipAsync(owner.targetIp);
        owner.reportScanResult(true, owner.castType, false, "");
    }
}
