package com.melvovan.wxcastprotocol;

import android.text.TextUtils;

import com.pelnemex.sdk.manager.CommonThreadManager;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class WxCastSignalWsServlet extends WxCastBaseWebSocketServlet {
    public String mirrorCode;

    public final HashMap mirrorCodes;


    public WxCastSignalWsServlet() {
        this.mirrorCodes = new HashMap<>();
        this.mirrorCode = "";
    }

    @Override
    public final PeerWebSocket createConnection(HttpServletRequest httpServletRequest) {
        if (httpServletRequest.getParameter("mirrorcode") != null) {
            String parameter = httpServletRequest.getParameter("mirrorcode");
            WXCastLog.d("WxCastSignalWsServlet", "mirrorCode:" + parameter);
            this.mirrorCodes.put(httpServletRequest.getRemoteAddr(), parameter);
        }
        return super.createConnection(httpServletRequest);
    }

    @Override
    public final boolean onConnectionOpened(String str) {
        WXCastLog.d("WxCastSignalWsServlet", "onWebSocketOpen: " + str);
        if (this.mirrorCodes.containsKey(str)) {
            String str2 = (String) this.mirrorCodes.get(str);
            if (!(TextUtils.isEmpty(str2) || TextUtils.isEmpty(this.mirrorCode) || str2.equalsIgnoreCase(this.mirrorCode))) {
                WXCastLog.d("WxCastSignalWsServlet", "投屏码错误");
                if (this.connections.containsKey(str)) {
                    ((PeerWebSocket) this.connections.get(str)).sendMessage2(WxCastAction.getRefuseCastMsg("投屏码错误"));
                }
                PeerWebSocket peerWebSocket = (PeerWebSocket) this.connections.get(str);
                if (peerWebSocket != null) {
                    peerWebSocket.close(1003, "mirrorCode error");
                }
                return false;
            }
        }
        if (this.callbacks != null) {
            Iterator it = this.callbacks.iterator();
            while (it.hasNext()) {
                ((WxCastProtocolCallback) it.next()).onSignalConnectOpen(str);
            }
        }
        return true;
    }

    @Override
    public final void onConnectionClosed(String str, int i, String str2) {
        WXCastLog.d("WxCastSignalWsServlet", "onWebSocketClose: " + str + " message" + str2);
        this.mirrorCodes.remove(str);
        if (this.callbacks != null) {
            Iterator it = this.callbacks.iterator();
            while (it.hasNext()) {
                ((WxCastProtocolCallback) it.next()).onSignalConnectClose(str, i, str2);
            }
        }
    }

    @Override
    public final void onTextReceived(String str, String str2) {
        JSONObject jSONObject;
        JSONObject jSONObject2 = null;
        try {
            if (!TextUtils.isEmpty(str2)) {
                WXCastLog.d("WxCastSignalWsServlet", "收到信息 IP:" + str + "MSG:" + str2);
                if (!TextUtils.isEmpty(str2)) {
                    try {
                        jSONObject2 = new JSONObject(str2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (jSONObject2 != null && jSONObject2.has("Action")) {
                    switch (jSONObject2.getInt("Action")) {
                        case 101:
                            String str3 = (String) this.mirrorCodes.get(str);
                            if (!TextUtils.isEmpty(str3) && !TextUtils.isEmpty(this.mirrorCode) && !str3.equalsIgnoreCase(this.mirrorCode)) {
                                CommonThreadManager.getShortPool().execute(new SendMessageTask(this, str, WxCastAction.getRefuseCastMsg("投屏码错误")));
                                return;
                            }
                            boolean codeMatched = !TextUtils.isEmpty(str3) && str3.equalsIgnoreCase(this.mirrorCode);
                            try {
                                JSONObject jSONObject3 = jSONObject2.getJSONObject("Data");
                                if (jSONObject3.has("Code")) {
                                    String string = jSONObject3.getString("Code");
                                    if (!TextUtils.isEmpty(string) && !this.mirrorCode.isEmpty() && !string.equalsIgnoreCase(this.mirrorCode)) {
                                        CommonThreadManager.getShortPool().execute(new SendMessageTask(this, str, WxCastAction.getRefuseCastMsg("投屏码错误")));
                                        return;
                                    }
                                    if (!TextUtils.isEmpty(string) && string.equalsIgnoreCase(this.mirrorCode)) {
                                        codeMatched = true;
                                    }
                                }
                            } catch (Exception e2) {
                                WXCastLog.d("WxCastSignalWsServlet", "msg get Exception" + e2.toString());
                            }
                            if (!TextUtils.isEmpty(this.mirrorCode) && !codeMatched) {
                                CommonThreadManager.getShortPool().execute(new SendMessageTask(this, str, WxCastAction.getRefuseCastMsg("投屏码错误")));
                                return;
                            }
                            if (this.callbacks != null) {
                                Iterator it = this.callbacks.iterator();
                                while (it.hasNext()) {
                                    ((WxCastProtocolCallback) it.next()).onAuthPush(str);
                                }
                                return;
                            }
                            return;
                        case 104:
                            String pullUrlCode = (String) this.mirrorCodes.get(str);
                            boolean pullCodeMatched = !TextUtils.isEmpty(pullUrlCode) && pullUrlCode.equalsIgnoreCase(this.mirrorCode);
                            try {
                                jSONObject = jSONObject2.getJSONObject("Data");
                                if (jSONObject.has("Code")) {
                                    String string2 = jSONObject.getString("Code");
                                    if (!TextUtils.isEmpty(string2) && !this.mirrorCode.isEmpty() && !string2.equalsIgnoreCase(this.mirrorCode)) {
                                        CommonThreadManager.getShortPool().execute(new SendMessageTask(this, str, WxCastAction.getRefuseCastMsg("投屏码错误")));
                                        return;
                                    }
                                    if (!TextUtils.isEmpty(string2) && string2.equalsIgnoreCase(this.mirrorCode)) {
                                        pullCodeMatched = true;
                                    }
                                }
                            } catch (Exception e3) {
                                WXCastLog.d("WxCastSignalWsServlet", "msg get Exception" + e3.toString());
                            }
                            if (!TextUtils.isEmpty(this.mirrorCode) && !pullCodeMatched) {
                                CommonThreadManager.getShortPool().execute(new SendMessageTask(this, str, WxCastAction.getRefuseCastMsg("投屏码错误")));
                                return;
                            }
                            if (this.callbacks != null) {
                                Iterator itPull = this.callbacks.iterator();
                                while (itPull.hasNext()) {
                                    ((WxCastProtocolCallback) itPull.next()).onAuthPull(str);
                                }
                            }
                            return;
                        case 107:
                            try {
                                WxCastProtocol.getInstance().closeConnection(str);
                                if (this.callbacks != null) {
                                    Iterator it2 = this.callbacks.iterator();
                                    while (it2.hasNext()) {
                                        ((WxCastProtocolCallback) it2.next()).onCastClose(str);
                                    }
                                    return;
                                }
                                return;
                            } catch (Exception e4) {
                                WXCastLog.d("WxCastSignalWsServlet", e4.toString());
                                e4.printStackTrace();
                                return;
                            }
                        case 108:
                            if (jSONObject2.has("Data")) {
                                int i = jSONObject2.getJSONObject("Data").getInt("Quality");
                                if (this.callbacks != null) {
                                    Iterator it3 = this.callbacks.iterator();
                                    while (it3.hasNext()) {
                                        ((WxCastProtocolCallback) it3.next()).onSetQuality(str, i);
                                    }
                                    return;
                                }
                                return;
                            }
                            return;
                        case 109:
                            if (jSONObject2.has("Data")) {
                                String string3 = jSONObject2.getString("Data");
                                Iterator it4 = this.callbacks.iterator();
                                while (it4.hasNext()) {
                                    ((WxCastProtocolCallback) it4.next()).onControl(str, string3);
                                }
                                return;
                            }
                            return;
                        default:
                            return;
                    }
                }
            }
        } catch (Exception e5) {
            WXCastLog.d("WxCastSignalWsServlet", e5.toString());
            e5.printStackTrace();
        }
    }

    @Override
    public final void onBinaryReceived(String str, byte[] bArr, int i, int i2) {
    }
}
