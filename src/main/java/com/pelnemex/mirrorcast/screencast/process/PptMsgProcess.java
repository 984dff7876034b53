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
        JSONObject obj = parseJson(msg);
        if (obj == null) {
            return;
        }
        if (!obj.has("Action")) {
            return;
        }

        try {
            switch (obj.getString("Action")) {

                case "PPTStateNotify":
                    //PPT状态通知
                    int state = obj.getInt("State");
                    PPTControlEvent pptControlEvent = new PPTControlEvent(state);
                    if (obj.has("Index")) {
                        pptControlEvent.index = obj.getInt("Index");
                    }
                    if (obj.has("PageCount")) {
                        pptControlEvent.pageCount = obj.getInt("PageCount");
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
