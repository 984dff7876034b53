package com.pelnemex.mirror.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.pelnemex.mirror.manager.NetworkStateManager;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;

/**
 * Registered by the home screen for CONNECTIVITY_ACTION: puts whether the phone is online into
 * NetworkStateManager, whose observers (the cast pages) hear each change.
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetworkStateManager.getInstance().setConnected(NetWorkUtil.isConnectNet(context));
        }
    }
}
