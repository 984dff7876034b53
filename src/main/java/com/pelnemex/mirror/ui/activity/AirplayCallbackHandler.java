/*
 * Forwards AirPlay receiver events to HomeActivity. Only a mirror start does anything: it logs a
 * receive-cast event with type 2 and opens AirplayMirrorPlayActivity. The other callbacks are
 * empty.
 */
package com.pelnemex.mirror.ui.activity;

import android.content.Intent;

import com.pelnemex.airplay.advanced.api.callback.AirplayCallBack;
import com.pelnemex.wxbehavior.BehaviorTracker;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.util.HashMap;
import java.util.Map;

/**
 * HomeActivity creates this handler, registers it with AirplayManager in bindEventListener and
 * removes it in onDestroy.
 */
class AirplayCallbackHandler implements AirplayCallBack {
    final HomeActivity homeActivity;

    AirplayCallbackHandler(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public void onMirrorStart(String ip) {
        WXCastLog.d("HomeActivity", "onMirrorStart:" + ip);
        Map<String, String> map = new HashMap<>();
        map.put("type", "2");
        BehaviorTracker.getInstance().logEventWithParams("Expose_ReceiveCast", map);
        // The activity start is posted through HomeActivity.getHandler(), so it runs on that
        // handler's thread rather than on the callback's thread.
        homeActivity.getHandler().post(() -> {
            //投射成功时代码
            Intent intent = new Intent(homeActivity, AirplayMirrorPlayActivity.class);
            homeActivity.startActivity(intent);
        });
    }

    @Override
    public void onMirrorStop(String ip) {

    }

    @Override
    public void onOpenSuccess() {

    }

    @Override
    public void onOpenFail() {

    }

    @Override
    public void onAudioStart(String ip) {

    }

    @Override
    public void onAudioQuit(String ip) {

    }

    @Override
    public void onWaitTimeOut() {

    }
}
