/*
 * Passes the cast library's custom-message callback to the main thread: each message and its
 * sender IP are wrapped in a CustomMsgTask and posted to the main handler.
 */
package com.pelnemex.mirror.ui.fragment;

import com.pelnemex.mirror.util.HandlerUtil;
import com.pelnemex.mirrorcast.api.callback.CustomMsgCallback;

class CustomMsgReceiver implements CustomMsgCallback {
    final CastingFragment fragment;

    CustomMsgReceiver(CastingFragment castingFragment) {
        fragment = castingFragment;
    }

    @Override
    public void onReceiveCustomMsg(String ip, String msg) {
        HandlerUtil.getMainHandler().post(new CustomMsgTask(this,ip,msg));
    }
}
