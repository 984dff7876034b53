/*
 * Receives the outcome of a pin-code link attempt to one IP and passes it to the owning capture
 * fragment, which shows any error tip and records the scan result. Failures are split by whether
 * that IP shares the device's subnet.
 */
package com.pelnemex.mirror.ui.fragment;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.socket.PinCodeLinkRunnable;

class ConnectCallback implements PinCodeLinkRunnable.PinCodeLinkListener {
    final String targetIp;
    final CaptureFragment owner;

    ConnectCallback(CaptureFragment owner, String ip) {
        targetIp = ip;
        this.owner = owner;
    }

    @Override
    public void onLinked() {
        owner.reportScanResult(true, owner.castType, true, "");
    }

    @Override
    public void linkFail() {
        // Return early once the fragment is detached, because the getString calls below need a
        // context.
        if (owner.getContext() == null) {
            return;
        }
        if (!owner.isSameSubnet(targetIp)) {
            owner.showErrorTip(owner.getString(R.string.key_check_device_net));
            owner.reportScanResult(false, owner.castType, true, "不在同一个局域网");
        } else {
            owner.showErrorTip(owner.getString(R.string.cast_screen_failed));
            // A failure on the same subnet reports cast type 0 instead of the owner's castType.
            owner.reportScanResult(true, 0, false, "连接失败");
        }
    }
}
