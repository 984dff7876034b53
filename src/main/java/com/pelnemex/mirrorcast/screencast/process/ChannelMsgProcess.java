/*
 * Dispatches JSON messages that arrive on a channel socket connection. Heartbeats, empty text and
 * payloads that cannot be parsed or have no Action are dropped, and the Action string picks a
 * branch. Most branches post an event on the default EventBus or update a status manager. A few
 * reply on the same client socket, drive local input through OperateManager, or hand the payload
 * to each registered custom-message callback. Any exception raised while a message is handled,
 * such as a required key being absent, is caught and logged inside processMessage and is not
 * thrown to the caller.
 */
package com.pelnemex.mirrorcast.screencast.process;

import android.text.TextUtils;
import android.util.Log;

import com.pelnemex.mirrorcast.DeviceModel;
import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.api.MirrorCastSender;
import com.pelnemex.mirrorcast.api.callback.CustomMsgCallback;
import com.pelnemex.mirrorcast.event.ActionBean;
import com.pelnemex.mirrorcast.event.AmcastActionEvent;
import com.pelnemex.mirrorcast.event.AuthorizationResultEvent;
import com.pelnemex.mirrorcast.event.CastEvent;
import com.pelnemex.mirrorcast.event.CastStateEvent;
import com.pelnemex.mirrorcast.event.ControlAuthEvent;
import com.pelnemex.mirrorcast.event.JumpNotifySettingEvent;
import com.pelnemex.mirrorcast.event.MirrorEvent;
import com.pelnemex.mirrorcast.event.PPTStartEvent;
import com.pelnemex.mirrorcast.event.PcMirrorEvent;
import com.pelnemex.mirrorcast.event.RequestAuthorizationEvent;
import com.pelnemex.mirrorcast.manager.MirrorSettingManager;
import com.pelnemex.mirrorcast.manager.OperateManager;
import com.pelnemex.mirrorcast.screencast.bean.KeyValuePair;
import com.pelnemex.mirrorcast.screencast.mgr.MirrorStatusManager;
import com.pelnemex.mirrorcast.screencast.servlet.ChannelSocketServlet;
import com.pelnemex.mirrorcast.util.NetworkUtils2;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods; because it is abstract it cannot be instantiated directly.
 */
public abstract class ChannelMsgProcess {

    /**
     * The null client, empty text and heartbeat checks return before anything is logged, so
     * heartbeats never reach the log.
     */
    public static void processMessage(ChannelSocketServlet.ChannelSocket client, String msg) {
        try {
            if (client == null) {
                return;
            }

            if (TextUtils.isEmpty(msg)) {
                return;
            }

            // "1" is the heartbeat message
            if ("1".equals(msg)) {
                return;
            }

            WXCastLog.d("ChannelMsgProcess", "收到PC端信息 IP:" + client.getIP() + "MSG:" + msg);

            // Text that is not valid JSON yields null and ends processing here, after the raw
            // message was already logged above.
            JSONObject json = parseJson(msg);
            if (json == null) {
                return;
            }
            // A message without Action is ignored silently, and an Action that matches no case
            // below passes through the switch with no effect.
            if (!json.has("Action")) {
                return;
            }
            switch (json.getString("Action")) {
                case "PPTConnectResp":
                    // Without State no PPTStartEvent is posted; a State that is not an integer
                    // throws, and the outer catch logs it.
                    if (json.has("State")) {
                        int pptState = json.getInt("State");
                        EventBus.getDefault().post(new PPTStartEvent(pptState));
                    }
                    break;
                case "ScreenOffReq":
                    //do nothing
                    break;
                case "NotifyMsgEnableReq":
                    //检查通知权限
                    EventBus.getDefault().post(new JumpNotifySettingEvent());
                    break;
                case "IfReverseControlModeEnabledReq":
                    //反向控制开启
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("Action", "IfReverseControlModeEnabledRsp");
                    jsonObject.put("IsOpen", true);
                    client.sendMessage(jsonObject.toString());
                    break;
                case "NotifyCastServer":
                     if (json.has("CastServerStarted")) {
                         Log.d("ChannelMsgProcess","NotifyCastServer 有字段!");
                         //保存是否横屏
                         MirrorSettingManager.getInstance().isLandscape = !json.optBoolean("CastServerStarted", true);
                         EventBus.getDefault().post(new CastEvent());
                     }
                    break;
                case "IfNotifyServiceEnabledReq":
                    //检查通知权限
                    boolean isEnable = NetworkUtils2.isNotifyServiceEnabled(MirrorCastApplication.getInstance().getContext());
                    WXCastLog.d("ChannelMsgProcess", "isEnable:" + isEnable);
                    JSONObject checkAccessibilityObj = new JSONObject();
                    checkAccessibilityObj.put("Action", "IfNotifyServiceEnabledRsp");
                    checkAccessibilityObj.put("IsOpen", isEnable);
                    client.sendMessage(checkAccessibilityObj.toString());
                    break;
                case "QRCodeStartCast":
                    WXCastLog.d("ChannelMsgProcess", "QRCodeStartCast");
                    // The model is filled from the whole message and given cast type 1, then
                    // posted as the event object itself.
                    DeviceModel qrcodeModel = new DeviceModel();
                    qrcodeModel.fromJson(json);
                    qrcodeModel.setCastType(1);
                    EventBus.getDefault().post(qrcodeModel);
                    break;
                case "Reline":
                    DeviceModel model = new DeviceModel();
                    model.fromJson(json);
                    break;
                case "StartCastError":
                    // The failure is keyed by the sending socket's IP, and CastStateEvent(3) is
                    // posted afterwards.
                    MirrorStatusManager.getInstance().notifyDataChanged("MIRROR_FAIL",
                            new KeyValuePair(client.getIP(), "The receiver can only play one device"));
                    EventBus.getDefault().post(new CastStateEvent(3));
                    break;
                case "Authority":
                    // The requester's IP, name and type come from the socket connection, not from
                    // fields in the JSON.
                    EventBus.getDefault().post(new RequestAuthorizationEvent(client.getIP(), client.getDeviceName(), client.getDeviceType()));
                    break;
                case "StopMacMirror":
                    EventBus.getDefault().post(new CastStateEvent(4));
                    break;
                case "PcClientDisconnect":
                    EventBus.getDefault().post(new PcMirrorEvent(client.getIP(), 0));
                    break;
                case "Cancel":
                    EventBus.getDefault().post(new AmcastActionEvent("Cancel"));
                    break;
                case "MirrorCodeStartCast":
                    MirrorEvent event = new MirrorEvent(msg);
                    EventBus.getDefault().post(event);
                    break;
                case "AllowMirrorToPc":
                    // Authorization results are a granted flag plus a category number: the ToPc
                    // pair uses 1, the ToPhone pair uses 2, and the two refusal-limit actions
                    // below use 3 and 4.
                    EventBus.getDefault().post(new AuthorizationResultEvent(true, 1));
                    break;

                case "RefuseMirrorToPc":
                    EventBus.getDefault().post(new AuthorizationResultEvent(false, 1));
                    break;
                // Accept and Refuse are aliases of AllowMirrorToPhone and RefuseMirrorToPhone and
                // post identical events.
                case "Accept":
                case "AllowMirrorToPhone":
                    EventBus.getDefault().post(new AuthorizationResultEvent(true, 2));
                    break;
                case "Refuse":
                case "RefuseMirrorToPhone":
                    EventBus.getDefault().post(new AuthorizationResultEvent(false, 2));
                    break;

                case "RefuseMorethenMirrorToPc":
                    EventBus.getDefault().post(new AuthorizationResultEvent(false, 3));
                    break;

                case "RefuseVIPMorethenMirrorToPc":
                    EventBus.getDefault().post(new AuthorizationResultEvent(false, 4));
                    break;

                case "Connected":
                    WXCastLog.e("ChannelMsgProcess", json.toString());
                    // The control target IP is read from the JSON IP field, not the socket
                    // address; if it is absent, getString throws and no event is posted.
                    EventBus.getDefault().post(new ControlAuthEvent(json.getString("IP"), 3));
                    break;
                case "AgreeMirrorControl":
                    // Port is optional and falls back to 15333 when missing or not numeric.
                    EventBus.getDefault().post(new ControlAuthEvent(json.getString("IP"), 1, json.optInt("Port", 15333)));
                    break;
                case "RefuseMirrorControl":
                    EventBus.getDefault().post(new ControlAuthEvent(json.getString("IP"), 2));
                    break;

                case "AccessibilityControl":
                    // When the control service is off, the gesture is dropped without any reply.
                    if (MirrorSettingManager.getInstance().isOpenControlService()) {
                        WXCastLog.d("ChannelMsgProcess", json.toString());
                        // Operation is read as text and parsed a second time into its own object
                        // holding startTime, endTime and points.
                        String op = json.getString("Operation");
                        JSONObject opObj = new JSONObject(op);
                        ActionBean actionBean = new ActionBean();
                        actionBean.setStartTime(opObj.getLong("startTime"));
                        actionBean.setEndTime(opObj.getLong("endTime"));

                        List<ActionBean.Point> pList = new ArrayList<>();
                        JSONArray ps = opObj.getJSONArray("points");

                        // Each point keeps its x and y and an optional delayTime, which defaults
                        // to 0. For example {"x":10,"y":20} becomes Point(10, 20, 0). A point
                        // missing x or y throws before performAction, so no part of the gesture is
                        // performed.
                        for (int j = 0; j < ps.length(); j++) {
                            JSONObject p = ps.getJSONObject(j);
                            long dt = 0;
                            if (p.has("delayTime")) {
                                dt = p.getLong("delayTime");
                            }
                            pList.add(new ActionBean.Point(p.getInt("x"), p.getInt("y"), dt));
                        }

                        actionBean.setPoints(pList);
                        OperateManager.getInstance().performAction(actionBean);
                    }
                    break;
                case "SendKeyEvent":
                    if (MirrorSettingManager.getInstance().isOpenControlService()) {
                        WXCastLog.d("ChannelMsgProcess", json.toString());
                        // The key code is forwarded unchanged; a missing KeyEvent throws and is
                        // logged by the outer catch.
                        int keyCode = json.getInt("KeyEvent");
                        OperateManager.getInstance().performKeyEvent(keyCode);
                    }
                    break;
                case "ChannelDo":
                case "CheckCastReq":
                    if (MirrorCastSender.getInstance().getCustomMsgCallbacks() != null) {
                        // Each callback receives the sender IP and the whole message re-serialised
                        // from the parsed JSON, which may be formatted differently from the raw
                        // text.
                        for (CustomMsgCallback callback : MirrorCastSender.getInstance().getCustomMsgCallbacks()) {
                            callback.onReceiveCustomMsg(client.getIP(), json.toString());
                        }
                    }
                    break;
                case "SendCustomMsg":
                    // Only the CustomMsg value is forwarded, as an empty string when the field is
                    // absent.
                    String content = "";
                    if (json.has("CustomMsg")) {
                        content = json.getString("CustomMsg");
                    }
                    if (MirrorCastSender.getInstance().getCustomMsgCallbacks() != null) {
                        for (CustomMsgCallback callback : MirrorCastSender.getInstance().getCustomMsgCallbacks()) {
                            callback.onReceiveCustomMsg(client.getIP(), content);
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            WXCastLog.d("ChannelMsgProcess", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Returns null both for empty text and for text that JSONObject rejects, printing the parse
     * error in the second case.
     */
    private static JSONObject parseJson(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            try {
                return new JSONObject(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
