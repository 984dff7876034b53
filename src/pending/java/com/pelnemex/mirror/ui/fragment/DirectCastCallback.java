package com.pelnemex.mirror.ui.fragment;

import android.util.Log;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.manager.VipManager;
import com.pelnemex.mirrorcast.api.callback.CastCallback;

/**
 * Reports the cast started after authorization. owner.targetIp is read when the callback fires,
 * not when it is created.
 */
class DirectCastCallback implements CastCallback {
    final CaptureFragment owner;

    DirectCastCallback(CaptureFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFail(String msg) {
        owner.showError(owner.getString(R.string.cast_screen_failed));
        owner.reportScanFinish(false, owner.deviceType, true, msg);
    }

    @Override
    public void onSuccess() {
        Log.d("devtest", "发送测试0");
        VipManager.getInstance().checkVipAsync(owner.targetIp);
        owner.reportScanFinish(true, owner.deviceType, false, "");
    }
}
