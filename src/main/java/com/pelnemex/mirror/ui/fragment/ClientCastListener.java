/*
 * One listener per IP reports the outcome of that IP's pin-code link through the fragment's shared
 * report and error tip.
 */
package com.pelnemex.mirror.ui.fragment;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.socket.PinCodeLinkRunnable;

class ClientCastListener implements PinCodeLinkRunnable.PinCodeLinkListener {
    private final CaptureFragment captureFragment;
    final String ip;

    ClientCastListener(CaptureFragment captureFragment, String ip) {
        this.captureFragment = captureFragment;
        this.ip = ip;
    }

    @Override
    public void onLinked() {
        // Reported as a direct-mode success using the fragment's current castType.
        captureFragment.reportScanResult(true, captureFragment.castType, true, "");
    }

    @Override
    public void linkFail() {
        if (captureFragment.getContext() == null) return;
        // On the same subnet this is a plain link failure; otherwise the user is asked to check
        // the network.
        if (captureFragment.isSameSubnet(ip)) {
            captureFragment.showErrorTip(captureFragment.getString(R.string.cast_screen_failed));
            captureFragment.reportScanResult(true, 0, false, "连接失败");
        } else {
            captureFragment.showErrorTip(captureFragment.getString(R.string.key_check_device_net));
            captureFragment.reportScanResult(false, captureFragment.castType, true, "不在同一个局域网");
        }
    }
}
