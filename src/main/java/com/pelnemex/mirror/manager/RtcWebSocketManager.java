/*
 * Keeps one authenticated WebSocket connection open. connect closes any old client, opens a new
 * one with an Auth header on a single-thread pool, then schedules reconnectRunnable. That runnable
 * checks the link and reconnects, slowing from 2-second to 60-second spacing after 10 tries.
 * onOpen resets the try count, sends any pending rejoin and starts a 55-second PING loop. Outgoing
 * messages go through the single-thread WebSocketMsg pool in call order.
 */
package com.pelnemex.mirror.manager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.pelnemex.common.Thread.ThreadManager;
import com.pelnemex.common.business.api.AppConfig;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirror.account.CloudAuthManager;
import com.pelnemex.mirror.account.UserManager;
import com.pelnemex.mirror.account.config.CloudCodeLogic;
import com.pelnemex.mirror.agora.AgoraSocketListener;
import com.pelnemex.mirror.eventbus.event.LogoutEvent;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class RtcWebSocketManager {

    /**
     * Last non-null listener passed to connect. The reconnect paths hand it back into connect.
     */
    private AgoraSocketListener callback;
    private WebSocketClient webSocketClient;

    /**
     * Counts consecutive connect attempts made by the reconnect check. onOpen and disconnect reset
     * it to 0, and connect keeps it across its own disconnect.
     */
    private int reconnectCount = 0;
    /**
     * Set by connect and cleared by disconnect. While it is false, scheduleReconnect,
     * startHeartbeat and the reconnect check do nothing.
     */
    private boolean autoReconnect = true;
    /**
     * True from connect until the client reports open, close or error. The reconnect check waits
     * while it is set, so attempts don't overlap.
     */
    private boolean connecting = false;

    //暂停服务
    private boolean paused = false;
    // 主线程Handler用于PING任务
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // PING 任务
    private final Runnable pingRunnable = new Runnable() {
        @Override
        public void run() {
            // Either branch reposts this runnable 55 seconds later, so a single post keeps the
            // loop running until connect or disconnect removes it.
            if (webSocketClient != null && !webSocketClient.isClosed()) {
                Log.d("RtcWebSocketManager", "PING");
                sendRawAsync("PING");
            } else {
                Logger.e("RtcWebSocketManager", "连接断开");
                mainHandler.removeCallbacks(this);
            }

            mainHandler.postDelayed(this, 55000);
        }
    };

    private final Handler reconnectHandler = new Handler(Looper.getMainLooper());

    private final Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {

            // An attempt is still in flight, so look again in 2 seconds instead of starting a
            // second one.
            if (connecting) {
                Logger.d("RtcWebSocketManager", "is connecting");
                reconnectHandler.postDelayed(this, 2000);
                return;
            }

            if (!isConnected()) {
                Logger.d("RtcWebSocketManager", "currentReconnectTime:" + reconnectCount);
                if (!autoReconnect) {
                    return;
                }
                if(!BooleanStateNotifier.getInstance().isEnabled()){
                    return;
                }

                // With reconnectCount 3, the count becomes 4, connect runs and the next check
                // comes in 2 seconds. With 10 it becomes 11, connect runs and the next check waits
                // 60 seconds. The autoReconnect and BooleanStateNotifier checks above end the loop
                // without reposting.
                if (reconnectCount >= 10) {
                    reconnectCount++;
                    connect(callback);
                    reconnectHandler.postDelayed(this, 60000);
                    return;
                }else {
                    reconnectCount++;
                    connect(callback);
                }
            }

            reconnectHandler.postDelayed(this, 2000);  // 每2秒检查一次连接状态

        }
    };

    private void scheduleReconnect() {
        Logger.d("RtcWebSocketManager", "checkConnect");
        // Removing first keeps a single pending check even when several attempts finish, and the
        // first delay matches the loop's own spacing.
        if(autoReconnect){
            // 启动检查任务
            reconnectHandler.removeCallbacks(reconnectRunnable);
            reconnectHandler.postDelayed(reconnectRunnable, reconnectCount >= 10 ? 60000 : 2000);  // 延迟2秒（重试10次后60秒）后开始检查
        }
    }

    public static RtcWebSocketManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private abstract static class SingletonHolder {
        public static final RtcWebSocketManager INSTANCE = new RtcWebSocketManager();
    }

    /**
     * Wraps data as {"action": action, "data": {...}}, with each key turned into text by
     * String.valueOf; null data gives an empty data object. For example, rejoin with channel_name
     * x becomes {"action":"rejoin","data":{"channel_name":"x"}}. Any failure, including a client
     * that is null or closed by the time the pool runs this, is logged and the message is dropped.
     */
    private void sendActionNow(String action, Map<?, ?> data) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", action);
            JSONObject dataObj = new JSONObject();
            if (data != null) {
                for (Map.Entry<?, ?> entry : data.entrySet()) {
                    dataObj.put(String.valueOf(entry.getKey()), entry.getValue());
                }
            }
            jsonObject.put("data", dataObj);
            Logger.e("RtcWebSocketManager", "send action :" + jsonObject);
            Log.d("tag---", "send action:" + jsonObject);
            webSocketClient.send(jsonObject.toString());
        } catch (Exception e) {
            Log.e("tag---", "send action error:" + e);
            Logger.e("RtcWebSocketManager", "send action error:" + e);
            e.printStackTrace();
        }
    }

    /**
     * Same envelope as sendActionNow, but any failure starts connect with the stored callback, and
     * the failed message is not resent.
     */
    private void sendActionOrReconnect(String action, Map<?, ?> data) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", action);
            JSONObject dataObj = new JSONObject();
            if (data != null) {
                for (Map.Entry<?, ?> entry : data.entrySet()) {
                    dataObj.put(String.valueOf(entry.getKey()), entry.getValue());
                }
            }
            jsonObject.put("data", dataObj);
            webSocketClient.send(jsonObject.toString());
        } catch (Exception e) {
            connect(callback);
            e.printStackTrace();
        }
    }

    private void sendRaw(String msg) {
        try {
            webSocketClient.send(msg);
        } catch (Exception e) {
            Logger.e("RtcWebSocketManager", "send msg error:" + e);
            e.printStackTrace();
        }
    }

    private void startHeartbeat() {
        if(autoReconnect){
            // PING
            mainHandler.postDelayed(pingRunnable, 55000);
        }
    }

    public void connect(AgoraSocketListener listener) {
        // While paused, connect does nothing, even when called by the reconnect check.
        if (paused) {
            return;
        }

        // Closes any previous client so at most one socket exists. disconnect() clears
        // autoReconnect, so it has to be set again after this call; the retry count is kept.
        int previousReconnectCount = reconnectCount;
        disconnect();
        reconnectCount = previousReconnectCount;

        connecting = true;
        autoReconnect = true;

        // A null listener keeps the previous callback, but the new client's events go only to this
        // call's listener argument.
        if (listener != null) {
            callback = listener;
        }

        Log.d("RtcWebSocketManager", "remove Runnable ");

        // Cancels checks and pings left from the old client. scheduleReconnect posts the check
        // again once this attempt ends.
        reconnectHandler.removeCallbacks(reconnectRunnable);
        mainHandler.removeCallbacks(pingRunnable);


        String auth = "";
        if(CloudAuthManager.getInstance().getAuthInfo()!=null){
            auth = CloudAuthManager.getInstance().getAuthInfo().getAuth();
        }

        String url;


        // The mirror.gateway system property overrides the endpoint when set. Otherwise the host
        // depends on whether the distribution is mainland.
        if (System.getProperty("mirror.gateway") != null) {
            url = System.getProperty("mirror.gateway") + "/base/support/castapp";
        } else if (AppConfig.distribution().isMainland()) {
            url = "wss://aw.cdn.example/base/support/castapp";
        } else {
            url = "wss://gw.cdn.example/base/support/castapp";
        }

        Logger.d("RtcWebSocketManager", "startWebSocket : " + url);

        HashMap<String, String> header = new HashMap<>();
        header.put("Auth", auth);

        // Open, close and error each clear connecting so the reconnect check can proceed. Close
        // and error also post LogoutEvent(3) after notifying the listener.
        webSocketClient = new WebSocketClient(URI.create(url), header) {

            @Override
            public void onClose(int code, String reason, boolean remote) {
                connecting = false;
                Logger.d("RtcWebSocketManager", "onClose: " + reason + "remote:" + remote + ", code:" + code);

                if (listener != null) {

                    listener.onClose(code, reason, remote);
                }

                EventBus.getDefault().post(new LogoutEvent(3));

            }

            @Override
            public void onError(Exception ex) {
                connecting = false;
                Logger.e("RtcWebSocketManager", "onError: " + ex.toString());
                if (listener != null) {

                    listener.onError(ex);
                }

                EventBus.getDefault().post(new LogoutEvent(3));

            }

            @Override
            public void onMessage(String message) {
                Logger.e("RtcWebSocketManager", message);
                if (listener != null) {

                    listener.onMessage(message);
                }

                // Every message reaches the listener first. Other text is parsed as JSON, and
                // status 101 reloads the user's cloud code. Text that isn't a JSON object, or that
                // lacks status, throws a caught JSONException.
                if (!message.equals("PONG")) {
                    try {
                        JSONObject json = new JSONObject(message);

                        int status = json.getInt("status");
                        if (status == 101) {
                            Log.e("重新获取授权", "loadUserCloudCode");
                            CloudCodeLogic.loadUserCloudCode(UserManager.getInstance().getUserInfo());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d("RtcWebSocketManager", "PONG");
                }

            }

            @Override
            public void onOpen(ServerHandshake handshakedata) {
                reconnectCount = 0;
                connecting = false;
                if (listener != null) {

                    listener.onOpen(handshakedata);
                }

                // A pending channel in extraInfo is rejoined once and then cleared, so a later
                // reopen does not repeat it.
                if (!TextUtils.isEmpty(GlobalApplication.extraInfo)) {
                    Map<String, Object> dataMap = new HashMap<>();
                    dataMap.put("channel_name", GlobalApplication.extraInfo);
                    sendActionAsync("rejoin", dataMap);

                    GlobalApplication.extraInfo = "";
                }


                Logger.d("RtcWebSocketManager", "onOpen: pingPong");
                startHeartbeat();

            }
        };

        // Kept in a final local so the task connects this client even if a later connect replaces
        // webSocketClient.
        final WebSocketClient client = webSocketClient;
        // connectBlocking waits for the handshake on this one-thread pool. Whether it succeeds or
        // fails, scheduleReconnect then starts the check loop.
        ThreadManager.getSinglePool("rtcSocketConnect").execute(new Runnable() {
            @Override
            public void run() {
                try {
                    client.connectBlocking();
                } catch (Exception e) {
                    EventBus.getDefault().post(new LogoutEvent(3));
                    e.printStackTrace();
                    Log.e("RtcWebSocketManager", "InterruptedException:" + e.getMessage());
                }
                //重连机制
                scheduleReconnect();
            }
        });
    }

    /**
     * Acts only when a client exists: it closes the client, cancels both loops, turns auto
     * reconnect off and sets the count to 0.
     */
    public void disconnect() {
        Logger.e("RtcWebSocketManager", "stopWebSocket");
        if (webSocketClient != null) {
            webSocketClient.close();
            webSocketClient = null;

            Log.d("RtcWebSocketManager", "remove Runnable ");

            reconnectHandler.removeCallbacks(reconnectRunnable);
            mainHandler.removeCallbacks(pingRunnable);

            autoReconnect = false;
            reconnectCount = 0;

        }
    }

    public void resume() {
        paused = false;
    }

    public boolean isConnected() {
        if (webSocketClient == null || webSocketClient.isClosed()) {
            return false;
        }

        return true;
    }

    /**
     * Queues the action on the WebSocketMsg pool, so actions go out in the order they are given.
     */
    public void sendAction(String action, Map<?, ?> data) {
        sendActionAsync(action, data);
    }

    /**
     * Queued only while a client is open. Otherwise the action is logged with its channel_name and
     * dropped.
     */
    public void sendActionAsync(String action, Map<?, ?> data) {
        if (webSocketClient != null && !webSocketClient.isClosed()) {
            ThreadManager.getSinglePool("WebSocketMsg").execute(() -> {
                sendActionNow(action, data);
            });
        } else {
            // data is read here when present; null data logs a null channel.
            Logger.d("tag---", "webSocketClient is empty, action:" + action + ",channel:" + (data != null ? data.get("channel_name") : null));
        }
    }

    /**
     * Returns true once the action is queued, not when it is delivered. With no open client it
     * starts connect and returns false without queuing the action.
     */
    public boolean trySendAction(String action, Map<?, ?> data) {
        if (webSocketClient != null && !webSocketClient.isClosed()) {
            ThreadManager.getSinglePool("WebSocketMsg").execute(() -> {
                sendActionOrReconnect(action, data);
            });
            return true;
        } else {
            connect(callback);
        }
        return false;
    }

    public void sendRawAsync(String msg) {
        if (webSocketClient != null && !webSocketClient.isClosed()) {
            ThreadManager.getSinglePool("WebSocketMsg").execute(() -> {
                sendRaw(msg);
            });
        }
    }
}
