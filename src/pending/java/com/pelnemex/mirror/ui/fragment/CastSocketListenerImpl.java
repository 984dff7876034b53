/*
 * Handles the outcome of a pin-code link attempt to one address for a CodeConnectFragment. Success
 * notifies the listener, starts a VIP check, reports the cast and marks the fragment connected;
 * failures count on the fragment and report only once.
 */
package com.pelnemex.mirror.ui.fragment;

import android.util.Log;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.constant.CastSuccessReporter;
import com.pelnemex.mirror.manager.VipManager;
import com.pelnemex.mirror.socket.PinCodeLinkRunnable;

class CastSocketListenerImpl implements PinCodeLinkRunnable.PinCodeLinkListener {
    final CodeConnectFragment fragment;
    final CodeConnectFragment.ConnectResultListener listener;
    final String ip;

    CastSocketListenerImpl(CodeConnectFragment fragment, CodeConnectFragment.ConnectResultListener listener, String ip) {
        this.fragment = fragment;
        this.listener = listener;
        this.ip = ip;
    }

    @Override
    public void onConnected() {
        if (listener != null) {
            listener.onSuccess(ip);
        }
        Log.d("samtest", "投屏号码直连发送");
        VipManager.getInstance().checkVipAsync(ip);
        CastSuccessReporter.reportProjectionCode();
        // Setting this stops any later linkFail on the same fragment from reporting a failure.
        fragment.castConnected = true;
    }

    @Override
    public void linkFail() {
        CodeConnectFragment fragment = this.fragment;
        // The counter lives on the fragment, so listeners sharing it add together; the == 2 test
        // fires once, on the second failure, never on the third or later.
        int linkFailures = ++fragment.linkFailures;
        if (!fragment.castConnected && linkFailures == 2) {
            if (listener != null) {
                listener.onFail(ip);
            }
            // The tip tells a failed link on the same subnet apart from a device on another
            // network.
            if (fragment.isSameSubnet(ip)) {
                fragment.showErrorTip(fragment.getString(R.string.cast_screen_failed));
                fragment.reportCastResult(0, false, "连接失败");
            } else {
                fragment.showErrorTip(fragment.getString(R.string.key_check_device_net));
                fragment.reportCastResult(0, false, "不在同一个网络");
            }
        }
    }
}
