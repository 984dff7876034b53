package com.pelnemex.mirror.ui.activity;

import android.content.Intent;

import com.pelnemex.airplay.advanced.api.callback.AirplayCallBack;
import com.pelnemex.wxbehavior.BehaviorTracker;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.util.HashMap;
import java.util.Map;

class AirplayCallbackHandler implements AirplayCallBack {
    final HomeActivity homeActivity;

    AirplayCallbackHandler(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public void onMirrorStart(String s) {
        WXCastLog.d("HomeActivity", "onMirrorStart:" + s);
        Map<String, String> map = new HashMap<>();
        map.put("type", "2");
        BehaviorTracker.getInstance().logEventWithParams("Expose_ReceiveCast", map);
        homeActivity.getHandler().post(() -> {
            //投射成功时代码
            Intent intent = new Intent(homeActivity, AirplayMirrorPlayActivity.class);
            homeActivity.startActivity(intent);
        });
    }

    @Override
    public void onMirrorStop(String s) {

    }

    @Override
    public void onOpenSuccess() {

    }

    @Override
    public void onOpenFail() {

    }

    @Override
    public void onAudioStart(String s) {

    }

    @Override
    public void onAudioQuit(String s) {

    }

    @Override
    public void onWaitTimeOut() {

    }
}
