/*
 * Handles AMCast receiver events for HomeActivity. A cast start logs a receive-cast event and
 * opens AMCastMirrorPlayActivity unless mirror control is running. Sender messages are parsed as
 * JSON on the UI thread. TvRequestCast shows an accept or refuse dialog tracked in
 * HomeActivity.tvRequestCastDialog, and CheckVip stores the sender's VIP flag.
 */
package com.pelnemex.mirror.ui.activity;

import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnemex.amcast.advanced.api.callback.MirrorSizeCallback;
import com.pelnemex.amcast.advanced.receiver.bean.SenderDevice;
import com.pelnemex.mirror.manager.ActivityStack;
import com.pelnemex.mirror.manager.MirrorCastManager;
import com.pelnemex.mirror.manager.ReceiverManager;
import com.pelnemex.mirror.manager.SettingManager;
import com.pelnemex.mirror.ui.dialog.TVRequestCastFragmentDialog;
import com.pelnemex.mirrorcast.api.DeviceBean;
import com.pelnemex.wxbehavior.BehaviorTracker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class TvCastCallback extends MirrorSizeCallback {
    final HomeActivity homeActivity;

    TvCastCallback(HomeActivity homeActivity) {
        super();
        this.homeActivity = homeActivity;
    }

    @Override
    public void onCastStart(String ip) {
        super.onCastStart(ip);
        Map<String, String> map = new HashMap<>();
        DeviceBean deviceBean = MirrorCastManager.getInstance().findDevice(ip);
        // Type is 0 for an unknown device or device type 3, and 1 for device type 2. Any other
        // type sends the event with no type key.
        if (deviceBean == null) {
            map.put("type", "0");
        } else if (deviceBean.getDeviceType() == 3) {
            map.put("type", "0");
        } else if (deviceBean.getDeviceType() == 2) {
            map.put("type", "1");
        }
        BehaviorTracker.getInstance().logEventWithParams("Expose_ReceiveCast", map);

        // Skipped while MirrorControlActivity reports it is running, so the play screen does not
        // open over the control session.
        if (!MirrorControlActivity.ControlStatus.isRunning()) {
            //投射成功时代码
            Intent intent = new Intent(homeActivity, AMCastMirrorPlayActivity.class);
            homeActivity.startActivity(intent);
        }
    }

    @Override
    public void onConnected(String ip, int tcpPort) {
        super.onConnected(ip, tcpPort);
    }

    @Override
    public void onMessage(String ip, String msg) {
        super.onMessage(ip, msg);
        // Messages without an Action key, or with other actions, are ignored. Invalid JSON is only
        // logged.
        homeActivity.runOnUiThread(() -> {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                if (jsonObject.has("Action")) {
                    String action = jsonObject.getString("Action");
                    switch (action) {
                        case "TvRequestCast":
                            // A request that arrives while a dialog is still tracked is dropped,
                            // so only one dialog shows at a time.
                            if (homeActivity.tvRequestCastDialog == null) {
                                SenderDevice deviceBean = ReceiverManager.getInstance().findSenderDevice(ip);
                                homeActivity.tvRequestCastDialog = TVRequestCastFragmentDialog.Companion.newInstance(deviceBean);
                                // The first listener accepts: it marks Wi-Fi mirroring as on and
                                // replies AcceptMirrorToTV to the sender's IP. The second refuses
                                // with RefuseMirrorToTV. Both dismiss with state loss allowed and
                                // clear the field, so the next request can open a dialog.
                                homeActivity.tvRequestCastDialog.setListeners(
                                        (_void) -> {
                                            try {
                                                //已经开启镜像投屏
                                                SettingManager.getInstance().wifiMirror = true;
                                                JSONObject object = new JSONObject();
                                                object.put("Action", "AcceptMirrorToTV");
                                                ReceiverManager.getInstance().sendMessage(ip, object.toString());
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            homeActivity.tvRequestCastDialog.dismissAllowingStateLoss();
                                            homeActivity.tvRequestCastDialog = null;
                                            return null;
                                        },
                                        (_void) -> {
                                            try {
                                                JSONObject object = new JSONObject();
                                                object.put("Action", "RefuseMirrorToTV");
                                                ReceiverManager.getInstance().sendMessage(ip, object.toString());
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            homeActivity.tvRequestCastDialog.dismissAllowingStateLoss();
                                            homeActivity.tvRequestCastDialog = null;
                                            return null;
                                        }
                                );
                                // The dialog is shown on the top activity's fragment manager so it
                                // appears over whichever screen is in front. If the top activity
                                // is missing or is not an AppCompatActivity, the field is cleared
                                // and the request is dropped.
                                if (ActivityStack.getInstance().topActivity() != null && ActivityStack.getInstance().topActivity() instanceof AppCompatActivity) {
                                    homeActivity.tvRequestCastDialog.show(((AppCompatActivity) ActivityStack.getInstance().topActivity()).getSupportFragmentManager(), "requestCastFragmentDialog");
                                } else {
                                    homeActivity.tvRequestCastDialog = null;
                                }
                            }
                            break;
                        case "CheckVip":
                            Log.d("casttest 发消息的设备是vip？", jsonObject.getString("IsVIP"));
                            // The parsed value is discarded. A non-numeric IsVIP throws
                            // NumberFormatException, which the JSONException catch does not
                            // handle, before any VIP flag is set.
                            Integer.parseInt(jsonObject.getString("IsVIP"));
                            // The sender counts as VIP only for the string "1". The raw string is
                            // also copied to AndroidAirplayActivity and MirrorControlActivity.
                            ReceiverManager.getInstance().setSenderVip(jsonObject.getString("IsVIP").equals("1"));
                            AndroidAirplayActivity.vipState = jsonObject.getString("IsVIP");
                            MirrorControlActivity.vipStatusCode = jsonObject.getString("IsVIP");
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

}
