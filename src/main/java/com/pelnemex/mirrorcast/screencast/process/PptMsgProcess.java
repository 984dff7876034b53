/*
 * Handles JSON messages from a PPT socket client. Null clients, empty text, the heartbeat "1" and
 * anything unparseable or without Action are dropped. A PPTStateNotify message becomes a
 * PPTControlEvent posted on the default EventBus. MousePosition and all other actions are ignored.
 */
package com.pelnemex.mirrorcast.screencast.process;

import android.text.TextUtils;

import com.pelnemex.mirrorcast.event.PPTControlEvent;
import com.pelnemex.mirrorcast.screencast.servlet.PptSocketServlet;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class PptMsgProcess {
    public static void processMessage(PptSocketServlet.PptClient client, String msg) {
        if (client == null) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // "1" is the heartbeat message
        if (("1").equals(msg)) {
            return;
        }

        WXCastLog.d("PPTMsgProcess", "收到PC端信息 IP:" + client.getIp() + "MSG:" + msg);
        JSONObject json = parseJson(msg);
        if (json == null) {
            return;
        }
        if (!json.has("Action")) {
            return;
        }

        // Only JSONException is caught here, so a malformed notification posts nothing; other
        // runtime exceptions propagate to the caller.
        try {
            switch (json.getString("Action")) {

                case "PPTStateNotify":
                    //PPT状态通知
                    int state = json.getInt("State");
                    PPTControlEvent pptControlEvent = new PPTControlEvent(state);
                    if (json.has("Index")) {
                        pptControlEvent.index = json.getInt("Index");
                    }
                    if (json.has("PageCount")) {
                        pptControlEvent.pageCount = json.getInt("PageCount");
                    }
                    EventBus.getDefault().post(pptControlEvent);
                    break;
                case "MousePosition":
                    //获取鼠标位置返回，预留
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for empty text or text that JSONObject rejects, printing the parse error in
     * that case.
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
