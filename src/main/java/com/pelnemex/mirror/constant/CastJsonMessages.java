package com.pelnemex.mirror.constant;

import com.pelnemex.mirror.manager.SettingManager;
import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.screencast.jetty.MirrorWebService;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投屏 JSON 消息构造类
 */
public abstract class CastJsonMessages {

    /**
     * 获取用户登录方式标识，并构造扫码弹窗的 JSON 消息
     *
     * @return {"Action": "AskScanDialog", "LoginType": "xxx", ...}
     */
    public static String getAskScanDialogMessage() {
        // Starts from the shared fields, so this message carries IP, Port, Name and VersionCode as
        // well as LoginType.
        JSONObject json = buildBaseJson("AskScanDialog");
        try {
            json.put("LoginType", SettingManager.getInstance().getLoginMethod());
        } catch (JSONException e) {
            // If the put fails, Action and the base fields already added are still returned. Only
            // LoginType is absent.
            e.printStackTrace();
            WXCastLog.e(e, "AskScanDialog JSON error ");
        }
        return json.toString();
    }

    /**
     * 构造查询 VIP 状态请求的 JSON 消息
     *
     * @return {"Action": "ReqIsVip", "IP": "...", "Port": xxx, "Name": "...", "VersionCode": ...}
     */
    public static String getIsVipMessage() {
        return buildBaseJson("ReqIsVip").toString();
    }

    /**
     * 构造请求 PC 端 VIP 状态的 JSON 消息
     *
     * @return {"Action": "ReqPCVip", "IP": "...", "Port": xxx, "Name": "...", "VersionCode": ...}
     */
    public static String getPcVipMessage() {
        return buildBaseJson("ReqPCVip").toString();
    }

    /**
     * Tells the PC that the user closed its not-VIP tip.
     *
     * @return {"Action": "CancelVipTip", "IP": "...", "Port": xxx, "Name": "...", "VersionCode": ...}
     */
    public static String getCancelVipTipMessage() {
        return buildBaseJson("CancelVipTip").toString();
    }

    /**
     * 构造 CheckCast 的 JSON 消息
     *
     * @return {"Action": "CheckCast", "IP": "...", "Name": "...", "DeviceType": "3"}
     */
    public static String getCheckCastMessage() {
        // Built by hand instead of through buildBaseJson, so there is no Port or VersionCode.
        // DeviceType is the string "3", not a number.
        JSONObject json = new JSONObject();
        try {
            json.put("Action", "CheckCast");
            json.put("IP", NetWorkUtil.getIpAddress(MirrorCastApplication.getContext()));
            json.put("Name", MirrorCastApplication.getInstance().getDeviceName());
            json.put("DeviceType", "3");
            WXCastLog.d("ConstantJson", "CheckCast msg:" + json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 构建基础 JSON，包含设备标识信息
     *
     * @param action 操作动作标识，如 "AskScanDialog"
     * @return 包含 Action、IP、Port、Name、VersionCode 的 JSONObject
     */
    private static JSONObject buildBaseJson(String action) {
        // If a put throws, the keys added before it stay, and the partly filled object is returned
        // rather than null.
        JSONObject json = new JSONObject();
        try {
            json.put("Action", action);
            // org.json removes the key when the value put is null, so a null IP leaves no "IP"
            // field.
            json.put("IP", NetWorkUtil.getIpAddress(MirrorCastApplication.getContext()));
            json.put("Port", MirrorWebService.port);
            json.put("Name", MirrorCastApplication.getInstance().getDeviceName());
            json.put("VersionCode", MirrorCastApplication.getInstance().getVersionCode());
            WXCastLog.d("ConstantJson", "get json:" + json);
        } catch (JSONException e) {
            e.printStackTrace();
            WXCastLog.e(e, action + " JSON error");
        }
        return json;
    }
}
