/*
 * Builds a start-cast JSON message carrying the requested quality and sends it as a string over
 * the signal channel to the device at the given IP, through a single instance created on first
 * use.
 */
package com.pelnemex.amcastreceiver.helper;

import com.pelnemex.amcastreceiver.manager.SignalChannelManager;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description：投屏盒子拉取手机投屏（Android推送）
 */
public class PullMirrorHelper {

    //开始投屏
    public void sendStartCastMessage(final String deviceIp, final int quality) {
        JSONObject msg = new JSONObject();
        try {
            // The message has the shape {"Action":108,"Data":{"Quality":q}}, so quality 3 is sent
            // as {"Action":108,"Data":{"Quality":3}}.
            msg.put("Action", 108);
            JSONObject dataJson = new JSONObject();
            dataJson.put("Quality", quality);
            msg.put("Data", dataJson);
            WXCastLog.d("PullMirrorHelper", "getStartCastJson msg:" + msg.toString());
            SignalChannelManager.getInstance().sendMessage(deviceIp, msg.toString());
        } catch (JSONException e) {
            // On a JSON error the stack trace is printed and nothing is sent.
            e.printStackTrace();
        }
    }

    public static PullMirrorHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The instance is built the first time getInstance touches this holder, and class
     * initialization gives one instance across threads.
     */
    private static abstract class InstanceHolder {
        static final PullMirrorHelper INSTANCE = new PullMirrorHelper();
    }
}
