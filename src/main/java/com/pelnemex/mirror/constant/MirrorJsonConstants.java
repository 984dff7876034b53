/*
 * Builds the JSON strings sent to peer devices. buildJson fills the common fields: Action, this
 * device's IP, the web service port, the device name and the version code. The public getters
 * return that object as text, in one case after adding LoginType. getCheckCastJson builds its own
 * smaller object.
 */
package com.pelnemex.mirror.constant;

import com.pelnemex.mirror.manager.SettingManager;
import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.screencast.jetty.MirrorWebService;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MirrorJsonConstants {
    public static String getAskScanDialogJson() {
        JSONObject js = buildJson("AskScanDialog");
        try {
            js.put("LoginType", SettingManager.getInstance().getLoginMethod());
        } catch (JSONException e) {
            e.printStackTrace();
            WXCastLog.e(e, "AskScanDialog JSON error ");
        }
        return js.toString();
    }

    /**
     * A JSONException is logged and the partly filled object is still returned, so callers always
     * get a string, possibly without the later fields.
     */
    private static JSONObject buildJson(String action) {
        String TAG = "ConstantJson";
        JSONObject js = new JSONObject();
        try {
            js.put("Action", action);
            js.put("IP", NetWorkUtil.getIpAddress(MirrorCastApplication.getContext()));
            js.put("Port", MirrorWebService.port);
            js.put("Name", MirrorCastApplication.getInstance().getDeviceName());
            js.put("VersionCode", MirrorCastApplication.getInstance().getVersionCode());
            WXCastLog.d(TAG, "get json:" + js);
        } catch (JSONException e) {
            e.printStackTrace();
            WXCastLog.e(e, action + " JSON error");
        }
        return js;
    }

    public static String getCheckCastJson() {
        // Unlike the output of buildJson, this message has no Port or VersionCode and carries
        // DeviceType as the string "3".
        JSONObject js = new JSONObject();

        try {
            js.put("Action", "CheckCast");
            js.put("IP", NetWorkUtil.getIpAddress(MirrorCastApplication.getContext()));
            js.put("Name", MirrorCastApplication.getInstance().getDeviceName());
            js.put("DeviceType", "3");
            WXCastLog.d("ConstantJson", "CheckCast msg:" + js);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return js.toString();
    }

    public static String getReqIsVipJson() {
        // ReqIsVip and ReqPCVip differ only in their Action value.
        return buildJson("ReqIsVip").toString();
    }

    public static String getReqPcVipJson() {
        return buildJson("ReqPCVip").toString();
    }
}
