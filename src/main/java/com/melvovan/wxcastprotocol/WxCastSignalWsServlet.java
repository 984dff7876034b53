/*
 * Signal channel of a cast session: it checks an optional mirror code, turns JSON control messages
 * into callback events and refuses requests whose code does not match. The code a client passes in
 * the mirrorcode query parameter is stored per address by createConnection. It is checked again in
 * onConnectionOpened and in push and pull requests, and dropped in onConnectionClosed. Text
 * messages are parsed as JSON and dispatched on their integer Action field; binary messages are
 * ignored.
 */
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
    /**
     * Code this receiver expects. An empty value disables every code check below.
     */
    public String mirrorCode;

    /**
     * Maps each remote address to the mirrorcode query value given at connect time; filled by
     * createConnection and cleared on close.
     */
    public final HashMap<String, String> mirrorCodes;


    public WxCastSignalWsServlet() {
        this.mirrorCodes = new HashMap<>();
        this.mirrorCode = "";
    }

    @Override
    public final PeerWebSocket createConnection(HttpServletRequest request) {
        // This runs before the base class stores the socket, so the code is already recorded when
        // onConnectionOpened checks it.
        if (request.getParameter("mirrorcode") != null) {
            String parameter = request.getParameter("mirrorcode");
            WXCastLog.d("WxCastSignalWsServlet", "mirrorCode:" + parameter);
            this.mirrorCodes.put(request.getRemoteAddr(), parameter);
        }
        return super.createConnection(request);
    }

    @Override
    public final boolean onConnectionOpened(String ip) {
        WXCastLog.d("WxCastSignalWsServlet", "onWebSocketOpen: " + ip);
        if (this.mirrorCodes.containsKey(ip)) {
            String clientCode = this.mirrorCodes.get(ip);
            // A client is rejected only when both codes are non-empty and differ, ignoring case; a
            // client that sent no code, or a receiver with no code, passes. Example: with "AB12"
            // expected, client "ab12" passes and client "ab13" is refused.
            if (!(TextUtils.isEmpty(clientCode) || TextUtils.isEmpty(this.mirrorCode) || clientCode.equalsIgnoreCase(this.mirrorCode))) {
                WXCastLog.d("WxCastSignalWsServlet", "投屏码错误");
                if (this.connections.containsKey(ip)) {
                    // The refusal goes out directly on this socket, before close removes the
                    // socket from connections. Close code 1003 then ends the connection, and
                    // returning false stops PeerWebSocket from starting its heartbeat.
                    this.connections.get(ip).sendMessage(WxCastAction.getRefuseCastMsg("投屏码错误"));
                }
                PeerWebSocket peerWebSocket = this.connections.get(ip);
                if (peerWebSocket != null) {
                    peerWebSocket.close(1003, "mirrorCode error");
                }
                return false;
            }
        }
        if (this.callbacks != null) {
            Iterator<WxCastProtocolCallback> it = this.callbacks.iterator();
            while (it.hasNext()) {
                it.next().onSignalConnectOpen(ip);
            }
        }
        return true;
    }

    @Override
    public final void onConnectionClosed(String ip, int statusCode, String reason) {
        WXCastLog.d("WxCastSignalWsServlet", "onWebSocketClose: " + ip + " message" + reason);
        // Forget the client's code so a later connection from the same address does not inherit
        // it.
        this.mirrorCodes.remove(ip);
        if (this.callbacks != null) {
            Iterator<WxCastProtocolCallback> it = this.callbacks.iterator();
            while (it.hasNext()) {
                it.next().onSignalConnectClose(ip, statusCode, reason);
            }
        }
    }

    @Override
    public final void onTextReceived(String ip, String message) {
        JSONObject pullData;
        JSONObject json = null;
        try {
            // Empty messages and text that is not valid JSON are dropped. A JSON object without
            // Action is ignored. A non-integer Action throws into the outer catch, which only
            // logs.
            if (!TextUtils.isEmpty(message)) {
                WXCastLog.d("WxCastSignalWsServlet", "收到信息 IP:" + ip + "MSG:" + message);
                if (!TextUtils.isEmpty(message)) {
                    try {
                        json = new JSONObject(message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (json != null && json.has("Action")) {
                    switch (json.getInt("Action")) {
                        // A push must pass three checks. A mismatching URL code refuses at once,
                        // even if Data.Code would match.
                        case WxCastAction.ACTION_PUSH_CAST_REQUEST:
                            String pushUrlCode = this.mirrorCodes.get(ip);
                            if (!TextUtils.isEmpty(pushUrlCode) && !TextUtils.isEmpty(this.mirrorCode) && !pushUrlCode.equalsIgnoreCase(this.mirrorCode)) {
                                // Refusals are queued on the short pool as a SendMessageTask
                                // instead of being sent on this thread, and the request goes no
                                // further.
                                CommonThreadManager.getShortPool().execute(new SendMessageTask(this, ip, WxCastAction.getRefuseCastMsg("投屏码错误")));
                                return;
                            }
                            // Start as matched when the URL code equals the expected code.
                            // Data.Code can then refuse with a different non-empty value, or
                            // produce a match on its own.
                            boolean codeMatched = !TextUtils.isEmpty(pushUrlCode) && pushUrlCode.equalsIgnoreCase(this.mirrorCode);
                            try {
                                JSONObject pushData = json.getJSONObject("Data");
                                if (pushData.has("Code")) {
                                    String pushCode = pushData.getString("Code");
                                    if (!TextUtils.isEmpty(pushCode) && !this.mirrorCode.isEmpty() && !pushCode.equalsIgnoreCase(this.mirrorCode)) {
                                        CommonThreadManager.getShortPool().execute(new SendMessageTask(this, ip, WxCastAction.getRefuseCastMsg("投屏码错误")));
                                        return;
                                    }
                                    if (!TextUtils.isEmpty(pushCode) && pushCode.equalsIgnoreCase(this.mirrorCode)) {
                                        codeMatched = true;
                                    }
                                }
                            } catch (Exception e) {
                                // A missing or non-object Data lands here and is only logged, so
                                // the decision rests on the URL code alone.
                                WXCastLog.d("WxCastSignalWsServlet", "msg get Exception" + e.toString());
                            }
                            // Final gate: when an expected code is set, a request that matched
                            // neither way is refused. Example: with "AB12" expected, no URL code
                            // and Data.Code "ab12" is accepted, while no URL code and no Data.Code
                            // is refused.
                            if (!TextUtils.isEmpty(this.mirrorCode) && !codeMatched) {
                                CommonThreadManager.getShortPool().execute(new SendMessageTask(this, ip, WxCastAction.getRefuseCastMsg("投屏码错误")));
                                return;
                            }
                            if (this.callbacks != null) {
                                Iterator<WxCastProtocolCallback> it = this.callbacks.iterator();
                                while (it.hasNext()) {
                                    it.next().onAuthPush(ip);
                                }
                                return;
                            }
                            return;
                        case WxCastAction.ACTION_PULL_CAST_REQUEST:
                            // Unlike push, a mismatching URL code alone does not refuse a pull, so
                            // a matching Data.Code still lets the request through.
                            String pullUrlCode = this.mirrorCodes.get(ip);
                            boolean pullCodeMatched = !TextUtils.isEmpty(pullUrlCode) && pullUrlCode.equalsIgnoreCase(this.mirrorCode);
                            try {
                                pullData = json.getJSONObject("Data");
                                if (pullData.has("Code")) {
                                    String pullCode = pullData.getString("Code");
                                    if (!TextUtils.isEmpty(pullCode) && !this.mirrorCode.isEmpty() && !pullCode.equalsIgnoreCase(this.mirrorCode)) {
                                        CommonThreadManager.getShortPool().execute(new SendMessageTask(this, ip, WxCastAction.getRefuseCastMsg("投屏码错误")));
                                        return;
                                    }
                                    if (!TextUtils.isEmpty(pullCode) && pullCode.equalsIgnoreCase(this.mirrorCode)) {
                                        pullCodeMatched = true;
                                    }
                                }
                            } catch (Exception e) {
                                WXCastLog.d("WxCastSignalWsServlet", "msg get Exception" + e.toString());
                            }
                            if (!TextUtils.isEmpty(this.mirrorCode) && !pullCodeMatched) {
                                CommonThreadManager.getShortPool().execute(new SendMessageTask(this, ip, WxCastAction.getRefuseCastMsg("投屏码错误")));
                                return;
                            }
                            if (this.callbacks != null) {
                                Iterator<WxCastProtocolCallback> it = this.callbacks.iterator();
                                while (it.hasNext()) {
                                    it.next().onAuthPull(ip);
                                }
                            }
                            return;
                        case WxCastAction.ACTION_CAST_STOP:
                            try {
                                // Asks the protocol to close this address's connections, then
                                // notifies each callback with onCastClose. An exception from
                                // either step is logged and ends the handling.
                                WxCastProtocol.getInstance().closeConnection(ip);
                                if (this.callbacks != null) {
                                    Iterator<WxCastProtocolCallback> it = this.callbacks.iterator();
                                    while (it.hasNext()) {
                                        it.next().onCastClose(ip);
                                    }
                                    return;
                                }
                                return;
                            } catch (Exception e) {
                                WXCastLog.d("WxCastSignalWsServlet", e.toString());
                                e.printStackTrace();
                                return;
                            }
                        case WxCastAction.ACTION_SET_QUALITY:
                            if (json.has("Data")) {
                                // Data must hold an integer Quality. Otherwise a JSONException
                                // reaches the outer catch and no callback runs.
                                int quality = json.getJSONObject("Data").getInt("Quality");
                                if (this.callbacks != null) {
                                    Iterator<WxCastProtocolCallback> it = this.callbacks.iterator();
                                    while (it.hasNext()) {
                                        it.next().onSetQuality(ip, quality);
                                    }
                                    return;
                                }
                                return;
                            }
                            return;
                        case WxCastAction.ACTION_CONTROL_ANDROID:
                            if (json.has("Data")) {
                                // Data is read as a string and passed unchanged to each callback's
                                // onControl.
                                String action = json.getString("Data");
                                Iterator<WxCastProtocolCallback> it = this.callbacks.iterator();
                                while (it.hasNext()) {
                                    it.next().onControl(ip, action);
                                }
                                return;
                            }
                            return;
                        default:
                            return;
                    }
                }
            }
        } catch (Exception e) {
            WXCastLog.d("WxCastSignalWsServlet", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Binary frames on the signal channel are discarded.
     */
    @Override
    public final void onBinaryReceived(String ip, byte[] data, int offset, int length) {
    }
}
