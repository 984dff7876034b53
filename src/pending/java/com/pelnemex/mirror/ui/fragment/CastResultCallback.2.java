package com.pelnemex.mirror.ui.fragment;

import com.pelnemex.mirror.constant.CastConstants;
import com.pelnemex.mirrorcast.api.callback.CastCallback;

/**
 * Reports the approved cast as a successful attempt through the fragment. A failure is not
 * reported.
 */
class CastResultCallback implements CastCallback {
    final CodeConnectFragment fragment;

    CastResultCallback(CodeConnectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        fragment.trackCastResult(0, false, "");
        CastConstants.notifyCastStarted();
    }

    @Override
    public void onFail(String reason) {
    }
}
