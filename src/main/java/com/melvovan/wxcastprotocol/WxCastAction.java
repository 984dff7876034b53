/*
 * Builds JSON text messages for the cast protocol, each holding an integer Action code, a Msg
 * string and, for some actions, a Data value. Every public method picks an action constant and
 * goes through the four-argument getActionMsg. That method also logs the message before returning
 * it as a string.
 */
package com.melvovan.wxcastprotocol;

import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import org.json.JSONException;
import org.json.JSONObject;

public class WxCastAction {
    private static final String TAG = "WxCastAction";

    /**
     * Action codes written into the Action field of each message.
     */
    public static final int ACTION_PUSH_CAST_REQUEST = 101;
    public static final int ACTION_CAST_ACCEPT = 102;
    public static final int ACTION_CAST_REJECT = 103;
    public static final int ACTION_PULL_CAST_REQUEST = 104;
    public static final int ACTION_PULL_CAST_ACCEPT = 105;
    public static final int ACTION_CAST_STOP = 107;
    public static final int ACTION_SET_QUALITY = 108;
    public static final int ACTION_CONTROL_ANDROID = 109;

    public static String getAcceptPullCastMsg(String msg) {
        return getActionMsg(ACTION_PULL_CAST_ACCEPT, msg,  "getAcceptCastMsg msg:");
    }

    public static String getAcceptCastMsg(String msg) {
        return getActionMsg(ACTION_CAST_ACCEPT, msg,  "getAcceptCastMsg msg:");
    }

    /**
     * Sends the given control text as Data with a fixed Msg, giving Action 109 and Data holding
     * controlMsg.
     */
    public static String getControlMsg(String controlMsg){
        return getActionMsg(ACTION_CONTROL_ANDROID, "control android", "getControlMsg msg:", controlMsg);
    }

    private static String getActionMsg(int action, String msg, String actionInfo) {
        return getActionMsg(action, msg, actionInfo, null);
    }

    public static String getRefuseCastMsg(String msg) {
        return getActionMsg(ACTION_CAST_REJECT, msg,  "getStartCastJson msg:");
    }

    /**
     * Wraps the quality in a nested object, so quality 2 gives Action 108, Data {"Quality":2} and
     * an empty Msg; a JSONException here is rethrown unchecked.
     */
    public static String getSetQualityMsg(int quality){
        JSONObject value = new JSONObject();
        try {
            value.put("Quality", quality);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return getActionMsg(ACTION_SET_QUALITY, "", "getMsg msg:", value);
    }

    public static String getStopCastMsg(String msg) {
        return getActionMsg(ACTION_CAST_STOP, msg,  "getStopCastMsg msg:");
    }

    /**
     * Data is added only when value is non-null. If a put fails, the exception is printed and
     * whatever was added so far is still returned as text.
     */
    private static String getActionMsg(int action, String msg, String actionInfo, Object value) {
        JSONObject item = new JSONObject();
        try {
            item.put("Action", action);
            if(value != null)
                item.put("Data", value);
            item.put("Msg", msg);
            WXCastLog.d(TAG, actionInfo + item.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item.toString();
    }
}
