package com.pelnemex.mirror.ui.fragment;

import android.util.Log;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.constant.CastConstants;
import com.pelnemex.mirror.manager.VipStatusManager;
import com.pelnemex.mirrorcast.api.callback.CastCallback;

/**
 * Callback for the auth-success cast to targetIp. VIP status is requested for that IP, and
 * failures are reported as direct mode.
 * From the code page, it reports the approved cast as a successful attempt through the fragment;
 * there a failure is not reported.
 */
class CastResultCallback implements CastCallback {
    final CaptureFragment captureFragment;
    final CodeConnectFragment fragment;

    CastResultCallback(CaptureFragment captureFragment) {
        this.captureFragment = captureFragment;
        this.fragment = null;
    }

    CastResultCallback(CodeConnectFragment fragment) {
        this.captureFragment = null;
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        if (fragment != null) {
            fragment.trackCastResult(0, false, "");
            CastConstants.notifyCastStarted();
            return;
        }
        Log.d("jordantest", "发送测试0");
        VipStatusManager.getInstance().requestVipStatusAsync(captureFragment.targetIp);
        captureFragment.reportScanResult(true, captureFragment.castType, false, "");
    }

    @Override
    public void onFail(String msg) {
        if (fragment != null) {
            return;
        }
        captureFragment.showErrorTip(captureFragment.getString(R.string.cast_screen_failed));
        captureFragment.reportScanResult(false, captureFragment.castType, true, msg);
    }
}
