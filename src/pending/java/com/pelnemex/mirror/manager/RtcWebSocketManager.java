package com.pelnemex.mirror.manager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.pelnemex.common.Thread.ThreadManager;
import com.pelnemex.common.business.api.AppConfig;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirror.account.AccountManager;
import com.pelnemex.mirror.account.AccountSession;
import com.pelnemex.mirror.account.config.CloudCodeLoader;
import com.pelnemex.mirror.agora.RtcSocketListener;
import com.pelnemex.mirror.eventbus.event.LogoutEvent;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton that holds one WebSocket to the cast gateway. It sends a text PING every
 * 55 s and polls every 2 s to reconnect.
 */
public class RtcWebSocketManager {
    private WebSocketClient webSocketClient;
    private int reconnectCount = 0;
    private RtcSocketListener listener;
    private boolean autoReconnect = true;

    /**
     * True from connect() until onOpen, onClose or onError. While it is set, the reconnect loop
     * only waits.
     */
    private boolean connecting = false;

    /**
     * While true, connect() does nothing. resume() clears it.
     */
    private boolean stopped = false;

    private static class InstanceHolder {
        public static final RtcWebSocketManager instance = new RtcWebSocketManager();
    }

    private RtcWebSocketManager() {
    }

    public static RtcWebSocketManager getInstance() {
        return InstanceHolder.instance;
    }

    private final Handler pingHandler = new Handler(Looper.getMainLooper());
    /**
     * The postDelayed at the end runs in both branches, so pings stay scheduled while the socket
     * is down. Only connect() or disconnect() ends the chain.
     */
    private final Runnable pingRunnable = new Runnable() {
        @Override
        public void run() {
            if (webSocketClient != null && !webSocketClient.isClosed()) {
                Log.d("RtcWebSocketManager", "PING");
                sendMessage("PING");
            } else {
                Logger.e("RtcWebSocketManager", "连接断开");
                pingHandler.removeCallbacks(this);
            }
            pingHandler.postDelayed(this, 55 * 1000);
        }
    };

    private void startPing() {
        if (autoReconnect) {
            pingHandler.postDelayed(pingRunnable, 55 * 1000);
        }
    }

    private final Handler reconnectHandler = new Handler(Looper.getMainLooper());
    /**
     * Polls every 2 s. Once reconnectCount is 10 or more, the next poll is 60 s away.
     */
    private final Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            if (connecting) {
                Logger.d("RtcWebSocketManager", "is connecting");
                reconnectHandler.postDelayed(this, 2 * 1000);
                return;
            }
            if (!isConnected()) {
                Logger.d("RtcWebSocketManager", "currentReconnectTime:" + reconnectCount);
                // Returning here ends the loop without reposting. It restarts only through
                // checkConnect() after a later connect attempt.
                if (!autoReconnect || !NetworkStateManager.getInstance().isNetworkAvailable()) return;
                if (reconnectCount >= 10) {
                    reconnectCount++;
                    connect(listener);
                    // This is posted after connect(), which clears pending reconnect callbacks, so
                    // this delay is not cancelled by it.
                    reconnectHandler.postDelayed(this, 60 * 1000);
                    return;
                } else {
                    reconnectCount++;
                    connect(listener);
                }
            }
            reconnectHandler.postDelayed(this, 2 * 1000);
        }
    };

    /**
     * Removing the callback first keeps two reconnect loops from running at once. The loop
     * restarts with a fresh 2 s delay.
     */
    private void checkConnect() {
        Logger.d("RtcWebSocketManager", "checkConnect");
        if (autoReconnect) {
            reconnectHandler.removeCallbacks(reconnectRunnable);
            reconnectHandler.postDelayed(reconnectRunnable, 2 * 1000);
        }

    }

    public void resume() {
        stopped = false;
    }

    /**
     * Also true while the handshake is still in progress, because only a closed client counts as
     * down.
     */
    public boolean isConnected() {
        return webSocketClient != null && !webSocketClient.isClosed();
    }

    /**
     * Sends {"action":..., "data":{extra}} on the single WebSocketMsg pool, so messages go out in
     * submission order. A null extra gives an empty data object. When there is no open socket, the
     * action is logged and dropped.
     */
    public void sendAction(String action, Map extra) {
        if (webSocketClient != null && !webSocketClient.isClosed()) {
            ThreadManager.getSinglePool("WebSocketMsg").execute(() -> {
                JSONObject msg = new JSONObject();
                try {
                    msg.put("action", action);
                    JSONObject data = new JSONObject();
                    if (extra != null) {
                        Set<String> keys = extra.keySet();
                        for (String key : keys) {
                            data.put(key, extra.get(key));
                        }
                    }
                    msg.put("data", data);
                    Logger.e("RtcWebSocketManager", "send action :" + msg);
                    Log.d("tag---", "send action:" + msg);
                    webSocketClient.send(msg.toString());
                } catch (Exception e) {
                    Log.e("tag---", "send action error:" + e);
                    Logger.e("RtcWebSocketManager", "send action error:" + e);
                    e.printStackTrace();
                }
            });
        } else {
            Logger.d("tag---", "webSocketClient is empty, action:" + action + ",channel:" + (extra != null ? extra.get("channel_name") : null));
            return;
        }
    }

    /**
     * Builds the same message as sendAction. Returns false and calls connect() when the socket is
     * down. true only means the message was queued, and a failed send also triggers connect().
     */
    public boolean trySendAction(String action, Map extra) {
        if (webSocketClient != null && !webSocketClient.isClosed()) {
            ThreadManager.getSinglePool("WebSocketMsg").execute(() -> {
                JSONObject msg = new JSONObject();
                try {
                    msg.put("action", action);
                    JSONObject data = new JSONObject();
                    if (extra != null) {
                        Set<String> keys = extra.keySet();
                        for (String key : keys) {
                            data.put(key, extra.get(key));
                        }
                    }
                    msg.put("data", data);
                    webSocketClient.send(msg.toString());
                } catch (Exception e) {
                    connect(listener);
                    e.printStackTrace();
                }
            });
            return true;
        }
        connect(listener);
        return false;
    }

    /**
     * Raw text frame, used for PING. It is silently dropped when there is no open socket.
     */
    public void sendMessage(String msg) {
        if (webSocketClient != null && !webSocketClient.isClosed()) {
            ThreadManager.getSinglePool("WebSocketMsg").execute(() -> {
                try {
                    webSocketClient.send(msg);
                } catch (Exception e) {
                    Logger.e("RtcWebSocketManager", "send msg error:" + e);

                    e.printStackTrace();

                }
            });
        }
    }

    /**
     * Replaces any existing socket with a new one that carries the account's Auth header. Passing
     * null keeps the previously stored listener in the field.
     */
    public void connect(RtcSocketListener listener) {
        if (stopped) {
            return;
        }
        // disconnect() sets autoReconnect to false, so it must run before autoReconnect is set
        // back to true.
        disconnect();

        connecting = true;
        autoReconnect = true;

        if (listener != null) {
            this.listener = listener;
        }

        Log.d("RtcWebSocketManager", "remove Runnable ");
        reconnectHandler.removeCallbacks(reconnectRunnable);
        pingHandler.removeCallbacks(pingRunnable);
        String url;
        // With no logged-in user, an empty Auth header is sent.
        String auth = "";
        if (AccountSession.getInstance().getUserInfo() != null) {
            auth = AccountSession.getInstance().getUserInfo().getAuth();
        }

        if (AppConfig.distribution().isMainland()) {
            url = "wss://aw.cast-gateway.example/base/support/mirror";
        } else {
            url = "wss://gw.cast-gateway.example/base/support/mirror";
        }
        Logger.d("RtcWebSocketManager", "startWebSocket : " + url);

        Map<String, String> headers = new HashMap<>();
        headers.put("Auth", auth);
        webSocketClient = new WebSocketClient(URI.create(url), headers) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                // A successful open resets the retry count and clears connecting before the
                // listener is told.
                reconnectCount = 0;
                connecting = false;
                // Inside these callbacks, listener is connect()'s parameter, not the field. After
                // connect(null), callbacks do not reach the stored listener.
                if (listener != null) {
                    listener.onOpen(handshake);
                }
                // The pending channel is rejoined once and then cleared, so a later reconnect does
                // not repeat the rejoin.
                if (!TextUtils.isEmpty(GlobalApplication.rejoinChannelName)) {
                    Map extra = new HashMap();
                    extra.put("channel_name", GlobalApplication.rejoinChannelName);
                    sendAction("rejoin", extra);
                    GlobalApplication.rejoinChannelName = "";
                }
                Logger.d("RtcWebSocketManager", "onOpen: pingPong");
                startPing();
            }

            @Override
            public void onMessage(String s) {
                Logger.e("RtcWebSocketManager", s);

                if (listener != null) {
                    listener.onMessage(s);
                }
                // PONG answers our PING. Any other frame is parsed as JSON, and status 101 reloads
                // the cloud code. Non-JSON text or a missing status is printed and ignored.
                if (s.equals("PONG")) {
                    Log.d("RtcWebSocketManager", "PONG");
                } else {
                    try {
                        JSONObject msg = new JSONObject(s);
                        int status = msg.getInt("status");
                        if (status == 101) {
                            Log.e("重新获取授权", "loadUserCloudCode");
                            CloudCodeLoader.loadCloudCode(AccountManager.getInstance().getUserInfo());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onClose(int i, String s, boolean b) {
                connecting = false;
                Logger.d("RtcWebSocketManager", "onClose: " + s + "remote:" + b + ", code:" + i);
                if (listener != null) {
                    listener.onClose(i, s, b);
                }
                // Every close posts LogoutEvent(3), and so does every error.
                EventBus.getDefault().post(new LogoutEvent(3));
            }

            @Override
            public void onError(Exception e) {
                connecting = false;
                Logger.e("RtcWebSocketManager", "onError: " + e.toString());
                if (listener != null) {
                    listener.onError(e);
                }
                EventBus.getDefault().post(new LogoutEvent(3));
            }
        };

        ThreadManager.getSinglePool("rtcSocketConnect").execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocks the rtcSocketConnect pool until the handshake completes or fails.
                    // checkConnect() then starts the reconnect poll whatever the outcome.
                    webSocketClient.connectBlocking();
                } catch (Exception e) {
                    EventBus.getDefault().post(new LogoutEvent(3));
                    e.printStackTrace();
                    Log.e("RtcWebSocketManager", "InterruptedException:" + e.getMessage());
                }
                checkConnect();
            }
        });
    }

    /**
     * Stops both loops, turns off autoReconnect and resets the retry count. With no client it does
     * nothing and leaves the flags as they are.
     */
    public void disconnect() {
        Logger.e("RtcWebSocketManager", "stopWebSocket");
        if (webSocketClient != null) {
            webSocketClient.close();
            webSocketClient = null;
            Log.d("RtcWebSocketManager", "remove Runnable ");
            reconnectHandler.removeCallbacks(reconnectRunnable);
            pingHandler.removeCallbacks(pingRunnable);
            autoReconnect = false;
            reconnectCount = 0;
        }
    }
}
