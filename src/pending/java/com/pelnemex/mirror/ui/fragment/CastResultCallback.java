package com.pelnemex.mirror.ui.fragment;

import android.util.Log;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.manager.VipStatusManager;
import com.pelnemex.mirrorcast.api.callback.CastCallback;

/**
 * Callback for the auth-success cast to targetIp. VIP status is requested for that IP, and
 * failures are reported as direct mode.
 */
class CastResultCallback implements CastCallback {
    final CaptureFragment captureFragment;

    CastResultCallback(CaptureFragment captureFragment) {
        this.captureFragment = captureFragment;
    }

    @Override
    public void onSuccess() {
        Log.d("jordantest", "发送测试0");
        VipStatusManager.getInstance().requestVipStatusAsync(captureFragment.targetIp);
        captureFragment.reportScanResult(true, captureFragment.castType, false, "");
    }

    @Override
    public void onFail(String msg) {
        captureFragment.showErrorTip(captureFragment.getString(R.string.cast_screen_failed));
        captureFragment.reportScanResult(false, captureFragment.castType, true, msg);
    }
}
